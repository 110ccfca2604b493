/*
 * Shows a two-column grid of answers for a level and loads it page by page through the base
 * class's background task. createAdapter builds the grid adapter with a span lookup so each item
 * can take one or both columns. loadItems fetches one page for the current level and page. setArgs
 * replaces the stored arguments and reloads the list.
 */
package com.alralor.sim.game.savecats.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alralor.sim.game.savecats.adapter.AnswerAdapter;
import com.alralor.sim.game.savecats.adapter.BaseItemAdapter;
import com.alralor.sim.game.savecats.adapter.ListItem;
import com.alralor.sim.game.savecats.network.RetrofitClients;
import com.alralor.sim.game.savecats.network.SaveCatApi;
import com.alralor.sim.game.savecats.network.model.AnswerItem;
import com.alralor.sim.game.savecats.network.model.AnswerListResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShareResultFragment
  extends BaseRecyclerFragment<ListItem, BaseViewHolder>
{
  private Call call;
  private String level = "";
  private String videoPath = "";
  private String imgPath = "";
  private Boolean isShare = false;
  /**
   * True only when setArgs received a successFlag of 1, or when the isSuccess argument was true.
   */
  private boolean isSuccess;
  private AnswerAdapter gridAdapter;
  private ResultCallback callback;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null)
    {
      this.level = arguments.getString("level");
      this.videoPath = arguments.getString("videoPath");
      this.imgPath = arguments.getString("imgPath");
      this.videoPath = arguments.getString("videoPath");
      this.isShare = arguments.getBoolean("isShare");
      this.isSuccess = arguments.getBoolean("isSuccess");
    }
  }
  
  @Override
  protected int getLayoutId()
  {
    return super.getLayoutId();
  }
  
  @Override
  protected void setup()
  {
    super.setup();
    // Runs after base setup, so the adapter and recyclerView are already in place when this
    // decoration is added.
    this.recyclerView.addItemDecoration(this.gridAdapter.createItemDecoration());
  }
  
  @Override
  protected RecyclerView.LayoutManager createLayoutManager()
  {
    // Two columns, so a span size of 2 fills a whole row.
    return new GridLayoutManager(getContext(), 2);
  }
  
  @Override
  protected BaseItemAdapter<ListItem, BaseViewHolder> createAdapter()
  {
    this.gridAdapter = new AnswerAdapter(getContext(), "AnswerList");
    this.gridAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup()
    {
      @Override
      public int getSpanSize(GridLayoutManager layoutManager, int position)
      {
        // Data items use their own span size; rows past the data, such as a footer, take one
        // column.
        if (position < ShareResultFragment.this.gridAdapter.getData().size()) {
          return ShareResultFragment.this.gridAdapter.getData().get(position).getSpanSize();
        }
        return 1;
      }
    });
    return this.gridAdapter;
  }
  
  @Override
  protected List<ListItem> loadItems(boolean refresh)
  {
    SaveCatApi api = RetrofitClients.getApiService();
    try
    {
      // page comes from the base class: 1 after a refresh, then one higher after each page that
      // returned items.
      this.call = api.getAnswerList(String.valueOf(this.level), this.page);
      Response response = this.call.execute();
      if ((response != null) && (response.isSuccessful()))
      {
        AnswerListResponse answerListResponse = (AnswerListResponse)response.body();
        if ((answerListResponse != null) && (answerListResponse.getData() != null) && 
          (answerListResponse != null))
        {
          List<ListItem> items = new ArrayList<>();
          for (AnswerItem answerItem : answerListResponse.getData().getAnswers()) {
            items.add(AnswerItem.toWrapper(answerItem));
          }
          return items;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  @Override
  protected View createHeaderView()
  {
    return null;
  }
  
  public void setArgs(String level, String videoPath, String imgPath, boolean isShare, int successFlag, int inkNum)
  {
    this.level = level;
    this.videoPath = videoPath;
    this.imgPath = imgPath;
    // Only a successFlag of 1 counts as success; 0 or 2, for example, set isSuccess to false.
    this.isSuccess = (successFlag == 1);
    if (isShare != this.isShare) {
      this.isShare = isShare;
    }
    // createHeaderView returns null here, so no header is set.
    View headerView = createHeaderView();
    if (headerView != null) {
      this.adapter.setHeaderView(headerView);
    }
    // Reloads without the swipe spinner and restarts at page 1.
    refreshData(false);
  }
  
  @Override
  public void clearList()
  {
    super.clearList();
  }
  
  public void setCallback(ResultCallback callback)
  {
    this.callback = callback;
  }
  
  public interface ResultCallback {}
}
