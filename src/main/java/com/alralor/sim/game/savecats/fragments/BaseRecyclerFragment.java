/*
 * Abstract fragment that shows a paged list with pull-to-refresh. Subclasses supply the layout
 * manager, the adapter and a blocking loadItems call, and this class runs that call on a LoadTask
 * and applies the result to the adapter. onCreateView inflates the layout and binds the views.
 * onActivityCreated then runs setup, which wires the adapter, the refresh listener and the
 * load-more listener and, by default, starts the first refresh. The page counter starts at 1 and
 * moves up after each load that returns items, and refreshLayout's tag stays non-null while a
 * refresh runs. loadData cancels any running LoadTask before it starts a new one.
 */
package com.alralor.sim.game.savecats.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fw.basemodules.device.BackgroundTask;
import com.fw.basemodules.device.DeviceUtils2;
import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.adapter.BaseItem;
import com.alralor.sim.game.savecats.adapter.BaseItemAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerFragment<T extends BaseItem, K extends BaseViewHolder> extends Fragment
  implements SwipeRefreshLayout.OnRefreshListener
{
  protected View loadingView;
  protected RecyclerView loadingRecyclerView;
  protected View progressView;
  protected View emptyView;
  protected SwipeRefreshLayout refreshLayout;
  protected RecyclerView recyclerView;
  protected BaseItemAdapter<T, K> adapter;
  /**
   * 1-based page that subclasses pass to their request; onRefresh resets it to 1, and
   * onPostExecute raises it by one after a load that returned items.
   */
  protected int page;
  /**
   * Set to 1 by startLoading during setup and lowered by one by finishLoading after each
   * refresh-only load that returned items.
   */
  protected int loadingCount;
  /**
   * Compared with page when a load-more comes back empty: the end footer is added and load-more
   * turned off only when page is greater than this value.
   */
  protected long pageLimit;
  private TextView emptyTitleView;
  private TextView emptyRetryButton;
  /**
   * The current load; loadData cancels and replaces it, and onDestroy cancels it.
   */
  private BaseRecyclerFragment<T, K>.LoadTask loadTask;
  
  /**
   * Called from LoadTask's background step, so it may block; null or an empty list counts as no
   * data, and refresh tells whether the result replaces the list or is appended.
   */
  protected abstract List<T> loadItems(boolean refresh);
  
  protected abstract RecyclerView.LayoutManager createLayoutManager();
  
  protected abstract BaseItemAdapter<T, K> createAdapter();
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(getLayoutId(), container, false);
    // Binding here, before onActivityCreated runs setup, guarantees every view field is set when
    // setup uses it.
    bindViews(view);
    return view;
  }
  
  protected int getLayoutId()
  {
    return R.layout.fragment_base_recycler_view;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so the views from bindViews exist when setup attaches adapters and
    // listeners.
    setup();
  }
  
  protected void bindViews(View view)
  {
    this.loadingView = view.findViewById(R.id.loading_view);
    this.loadingRecyclerView = ((RecyclerView)view.findViewById(R.id.recycler_loading));
    this.progressView = view.findViewById(R.id.progress_view);
    this.refreshLayout = ((SwipeRefreshLayout)view.findViewById(R.id.refresh_layout));
    this.recyclerView = ((RecyclerView)view.findViewById(R.id.recycler_view));
    ((ProgressBar)view.findViewById(R.id.progress_loading)).getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.theme_color_accent), PorterDuff.Mode.MULTIPLY);
  }
  
  protected void setup()
  {
    // page is 1 and loadingCount is 1 before any LoadTask can start.
    resetPage();
    startLoading();
    this.refreshLayout.setEnabled(true);
    this.loadingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    this.recyclerView.setLayoutManager(createLayoutManager());
    // A subclass may return a placeholder adapter that loadingRecyclerView shows during the first
    // load; with the default null, the progress view is shown instead.
    BaseItemAdapter<T, K> existingAdapter = getExistingAdapter();
    this.adapter = createAdapter();
    if (existingAdapter != null) {
      // The placeholder list never asks for more pages.
      existingAdapter.setEnableLoadMore(false);
    }
    // With the default hasMorePages of true, load-more starts enabled.
    this.adapter.setEnableLoadMore(hasMorePages());
    if (existingAdapter != null)
    {
      View existingHeaderView = createHeaderView();
      if (existingHeaderView != null) {
        existingAdapter.addHeaderView(existingHeaderView);
      }
    }
    // createHeaderView is called once more so the real adapter gets its own view instance, since a
    // view can have only one parent.
    View headerView = createHeaderView();
    if (headerView != null) {
      this.adapter.addHeaderView(headerView);
    }
    this.emptyView = createEmptyView();
    if (this.emptyView != null)
    {
      this.emptyView.setVisibility(View.GONE);
      this.adapter.setEmptyView(this.emptyView);
    }
    // Lets the header stay on screen while the empty view is shown.
    this.adapter.setHeaderAndEmpty(true);
    if (existingAdapter != null)
    {
      this.loadingRecyclerView.addItemDecoration(existingAdapter.createItemDecoration());
      this.loadingRecyclerView.setAdapter(existingAdapter);
      this.loadingRecyclerView.setVisibility(View.VISIBLE);
      this.progressView.setVisibility(View.GONE);
    }
    else
    {
      this.loadingRecyclerView.setVisibility(View.GONE);
      this.progressView.setVisibility(View.VISIBLE);
    }
    this.recyclerView.addItemDecoration(this.adapter.createItemDecoration());
    this.recyclerView.setAdapter(this.adapter);
    this.refreshLayout.setOnRefreshListener(this);
    // Load-more passes refresh false, so its result is appended to the list.
    this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
    {
      @Override
      public void onLoadMoreRequested()
      {
        // Load the next page only while no refresh is running
        if (BaseRecyclerFragment.this.refreshLayout.getTag() == null) {
          BaseRecyclerFragment.this.loadData(false);
        }
      }
    }, this.recyclerView);
    if (shouldShowLoading()) {
      showLoading();
    } else {
      hideLoading();
    }
    if (shouldLoadOnStart()) {
      // Passes false so the swipe spinner is not forced on; the loading view covers the first
      // load.
      refreshData(false);
    }
  }
  
  protected void refreshData(boolean showRefreshing)
  {
    // The retry button on the empty view passes true; setup and setComment pass false.
    if (showRefreshing) {
      this.refreshLayout.setRefreshing(true);
    }
    onRefresh();
  }
  
  protected void clearList()
  {
    showLoading();
    // Shows the loading overlay and empties the adapter; it starts no load by itself.
    this.adapter.setNewData(new ArrayList());
  }
  
  @Override
  public void onRefresh()
  {
    // A non-null tag marks a refresh in flight until onPostExecute clears it.
    this.refreshLayout.setTag("onRefresh");
    // In refresh-only mode the page is not reset, so a refresh after the first page inserts new
    // items at the top instead of replacing the list.
    if (isRefreshOnly())
    {
      loadData(true);
    }
    else
    {
      // Re-enables load-more, which an earlier end of list may have switched off, and drops the
      // end footer before restarting at page 1.
      this.adapter.setEnableLoadMore(hasMorePages());
      if (hasMorePages()) {
        this.adapter.removeAllFooterView();
      }
      resetPage();
      loadData(true);
    }
  }
  
  /**
   * Default: no placeholder adapter, so setup shows the progress view.
   */
  protected BaseItemAdapter<T, K> getExistingAdapter()
  {
    return null;
  }
  
  protected boolean shouldShowLoading()
  {
    return true;
  }
  
  protected boolean shouldLoadOnStart()
  {
    return true;
  }
  
  /**
   * Default true; a subclass returning false makes each non-empty load add the end footer and stop
   * load-more.
   */
  protected boolean hasMorePages()
  {
    return true;
  }
  
  protected void resetPage()
  {
    this.page = 1;
  }
  
  protected void nextPage()
  {
    this.page += 1;
  }
  
  /**
   * Default false: each refresh resets to page 1 and replaces all rows.
   */
  protected boolean isRefreshOnly()
  {
    return false;
  }
  
  protected void startLoading()
  {
    this.loadingCount = 1;
  }
  
  protected void finishLoading()
  {
    this.loadingCount -= 1;
  }
  
  protected View createEmptyView()
  {
    // Inflated without a parent so the adapter can attach it as its empty view.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null, false);
    this.emptyTitleView = ((TextView)view.findViewById(R.id.empty_title));
    this.emptyRetryButton = ((TextView)view.findViewById(R.id.empty_retry_btn));
    updateRetryVisibility(true);
    this.emptyRetryButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        BaseRecyclerFragment.this.refreshData(true);
      }
    });
    return view;
  }
  
  private void updateRetryVisibility(boolean hasNetwork)
  {
    // INVISIBLE keeps the button's layout space while hiding it.
    if (this.emptyRetryButton != null) {
      this.emptyRetryButton.setVisibility(View.INVISIBLE);
    }
  }
  
  protected View createHeaderView()
  {
    return null;
  }
  
  protected View createFooterView()
  {
    return null;
  }
  
  protected void showLoading()
  {
    // Checks the current visibility first so an already shown view is not set again.
    if (this.loadingView.getVisibility() != View.VISIBLE) {
      this.loadingView.setVisibility(View.VISIBLE);
    }
  }
  
  protected void hideLoading()
  {
    if (this.loadingView.getVisibility() != View.GONE) {
      this.loadingView.setVisibility(View.GONE);
    }
  }
  
  /**
   * Cancels and drops any running task, then starts a new one in the given mode.
   */
  public void loadData(boolean refresh)
  {
    if (this.loadTask != null)
    {
      this.loadTask.cancel(true);
      this.loadTask = null;
    }
    this.loadTask = new LoadTask(refresh);
    this.loadTask.execute();
  }
  
  /**
   * Hook called on every load, before the adapter is updated; refresh tells which kind of load it
   * was.
   */
  protected void onLoadFinished(boolean refresh) {}
  
  /**
   * Hook called only when the load returned items, after they have been placed in the adapter.
   */
  protected void onDataReady(boolean refresh, List<T> items) {}
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    if ((isResumed()) && (this.adapter != null)) {}
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if ((getUserVisibleHint()) && (this.adapter != null)) {}
  }
  
  @Override
  public void onPause()
  {
    if ((getUserVisibleHint()) && (this.adapter != null)) {}
    super.onPause();
  }
  
  @Override
  public void onDestroy()
  {
    // Cancels the running load so it does not outlive the fragment.
    if (this.loadTask != null)
    {
      this.loadTask.cancel(true);
      this.loadTask = null;
    }
    if (this.adapter != null) {
      // The lifecycle hooks above check adapter for null, so they skip their work after this
      // point.
      this.adapter = null;
    }
    super.onDestroy();
  }
  
  /**
   * Runs loadItems off the main thread and applies the result in onPostExecute; the refresh flag
   * fixed at construction decides whether the result replaces or extends the list.
   */
  private class LoadTask
    extends BackgroundTask<Void, Void, List<T>>
  {
    private long startTime;
    /**
     * Stays true only if both the check before the load and the one after it found a network.
     */
    private boolean hasNetwork;
    private boolean refresh;
    
    public LoadTask(boolean refresh)
    {
      this.refresh = refresh;
      // Hides any empty view from an earlier load as soon as a new load is created.
      if (BaseRecyclerFragment.this.emptyView != null) {
        BaseRecyclerFragment.this.emptyView.setVisibility(View.GONE);
      }
    }
    
    @Override
    protected void onPreExecute()
    {
      this.startTime = System.currentTimeMillis();
    }
    
    @Override
    protected List<T> doInBackground(Void... params)
    {
      this.hasNetwork = DeviceUtils2.isNetworkAvailable(BaseRecyclerFragment.this.getContext());
      List<T> items = BaseRecyclerFragment.this.loadItems(this.refresh);
      // Keep the loading state for at least one second
      long elapsed = System.currentTimeMillis() - this.startTime;
      // Example: if loading took 300 ms, the thread sleeps 700 ms; if it took 1000 ms or more, it
      // does not sleep.
      if (elapsed < 1000L) {
        try
        {
          Thread.sleep(1000L - elapsed);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      // Re-checks only after a successful first check, so one failed check leaves the value false.
      if (this.hasNetwork) {
        this.hasNetwork = DeviceUtils2.isNetworkAvailable(BaseRecyclerFragment.this.getContext());
      }
      return items;
    }
    
    @Override
    protected void onPostExecute(List<T> items)
    {
      // The list is made visible even when the fragment has lost its context.
      BaseRecyclerFragment.this.recyclerView.setVisibility(View.VISIBLE);
      // Returns before any adapter change when the fragment is no longer attached.
      if (BaseRecyclerFragment.this.getContext() == null) {
        return;
      }
      BaseRecyclerFragment.this.onLoadFinished(this.refresh);
      
      if ((items == null) || (items.size() == 0))
      {
        // An empty refresh clears the rows, shows the empty view and stops load-more; in
        // refresh-only mode it changes nothing.
        if (this.refresh)
        {
          if (!BaseRecyclerFragment.this.isRefreshOnly())
          {
            BaseRecyclerFragment.this.adapter.setNewData(null);
            if (BaseRecyclerFragment.this.emptyView != null)
            {
              BaseRecyclerFragment.this.emptyView.setVisibility(View.VISIBLE);
              BaseRecyclerFragment.this.updateRetryVisibility(this.hasNetwork);
            }
            BaseRecyclerFragment.this.adapter.setEnableLoadMore(false);
          }
        }
        else if ((BaseRecyclerFragment.this.hasMorePages()) && 
          (BaseRecyclerFragment.this.page > BaseRecyclerFragment.this.pageLimit) && 
          (BaseRecyclerFragment.this.adapter.getFooterLayoutCount() == 0))
        {
          // Reached by an empty load-more when page is greater than pageLimit and no footer exists
          // yet, so the end footer is added only once.
          View footerView = BaseRecyclerFragment.this.createFooterView();
          if (footerView != null) {
            BaseRecyclerFragment.this.adapter.addFooterView(footerView);
          }
          BaseRecyclerFragment.this.adapter.loadMoreComplete();
          BaseRecyclerFragment.this.adapter.setEnableLoadMore(false);
        }
      }
      else
      {
        if (this.refresh)
        {
          if (BaseRecyclerFragment.this.isRefreshOnly())
          {
            // The first refresh-only load replaces the list and moves to page 2; later refreshes
            // keep the page and insert the new items at index 0.
            if (BaseRecyclerFragment.this.page == 1)
            {
              BaseRecyclerFragment.this.adapter.setNewData(items);
              BaseRecyclerFragment.this.adapter.setEnableLoadMore(true);
              BaseRecyclerFragment.this.nextPage();
            }
            else
            {
              BaseRecyclerFragment.this.adapter.addData(0, items);
            }
            BaseRecyclerFragment.this.finishLoading();
          }
          else
          {
            // onRefresh reset page to 1, so after this full refresh page becomes 2 for the next
            // load-more.
            BaseRecyclerFragment.this.adapter.setNewData(items);
            BaseRecyclerFragment.this.adapter.setEnableLoadMore(true);
            BaseRecyclerFragment.this.nextPage();
          }
        }
        else
        {
          // Example: after page 3 is appended, page becomes 4 for the next request.
          BaseRecyclerFragment.this.adapter.addData(items);
          BaseRecyclerFragment.this.nextPage();
        }
        BaseRecyclerFragment.this.onDataReady(this.refresh, items);
        
        // When the subclass reports no more pages, each non-empty load ends load-more, and the
        // footer check keeps the footer to a single instance.
        if (!BaseRecyclerFragment.this.hasMorePages())
        {
          if (BaseRecyclerFragment.this.adapter.getFooterLayoutCount() == 0)
          {
            View footerView = BaseRecyclerFragment.this.createFooterView();
            if (footerView != null) {
              BaseRecyclerFragment.this.adapter.addFooterView(footerView);
            }
          }
          BaseRecyclerFragment.this.adapter.loadMoreComplete();
          BaseRecyclerFragment.this.adapter.setEnableLoadMore(false);
        }
      }
      // A refresh ends by stopping the spinner, clearing the in-flight tag so load-more works
      // again, and hiding the loading overlay; a page load only ends the load-more state.
      if (this.refresh)
      {
        BaseRecyclerFragment.this.refreshLayout.setRefreshing(false);
        BaseRecyclerFragment.this.refreshLayout.setTag(null);
        BaseRecyclerFragment.this.hideLoading();
      }
      else
      {
        BaseRecyclerFragment.this.adapter.loadMoreComplete();
      }
    }
    
    @Override
    protected void onCancelled()
    {
      super.onCancelled();
    }
  }
}
