/*
 * Shows a paged list of reviews for one level and lets the user post a new review or a reply to a
 * tapped review. The base class runs loadItems on its background task, which fetches one page of
 * reviews for level and page and wraps each review as a list item. Tapping a row stores that
 * review as replyTarget and opens the input panel. The post buttons hand off to the registered
 * listener when neither stored login flag is set; otherwise they call postComment, which sends the
 * review and, on success, inserts a local copy at the top. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy, and keyboard-height events move the input panel.
 */
package com.alralor.sim.game.savecats.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.adapter.BaseItemAdapter;
import com.alralor.sim.game.savecats.adapter.CommentAdapter;
import com.alralor.sim.game.savecats.adapter.ListItem;
import com.alralor.sim.game.savecats.events.KeyboardHeightEvent;
import com.alralor.sim.game.savecats.network.RetrofitClients;
import com.alralor.sim.game.savecats.network.model.CodeResponse;
import com.alralor.sim.game.savecats.network.model.ReviewItem;
import com.alralor.sim.game.savecats.network.model.ReviewListResponse;
import com.alralor.sim.game.savecats.util.PreferenceHelper;
import com.alralor.sim.game.savecats.util.Utility;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentFragment
  extends BaseRecyclerFragment<ListItem, BaseViewHolder>
{
  /**
   * Latest review-list request, replaced on every loadItems call.
   */
  private Call call;
  /**
   * Level whose reviews are listed; it is sent as the list query and as objectId when posting.
   */
  private String level = "";
  /**
   * Number formatted into the header summary.
   */
  private int displayLevel;
  EditText commentInput;
  /**
   * Overlay holding commentInput and postButton; the mask, the back press and posting hide it.
   */
  View inputPanel;
  View postButton;
  /**
   * Mirrors the text typed into commentInput so the bottom bar shows it.
   */
  TextView bottomInputText;
  View bottomPostButton;
  private TextView headerSummary;
  private Context context;
  private CommentAdapter commentAdapter;
  /**
   * Review that the next post replies to, or null for a top-level review; tapping a row sets it,
   * and posting and setComment clear it.
   */
  private ReviewItem replyTarget;
  /**
   * Must be set before a post is attempted while neither login flag is set, because the click
   * listener calls it directly.
   */
  private CommentRequestListener callback;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registration lets onEventMainThread receive KeyboardHeightEvent; onDestroy undoes it.
    EventBus.getDefault().register(this);
    Bundle arguments = getArguments();
    if (arguments != null)
    {
      // Arguments override the empty default level; without arguments, level stays empty and
      // displayLevel stays 0.
      this.level = arguments.getString("level");
      this.displayLevel = arguments.getInt("displayLevel");
    }
    // Cached for the network callbacks and the adapter, which run after onCreate.
    this.context = getContext();
  }
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.fragment_comment;
  }
  
  @Override
  protected void bindViews(View view)
  {
    // The base views must be bound first, because setup uses them and the ones below.
    super.bindViews(view);
    this.inputPanel = view.findViewById(R.id.view_keyboard);
    this.postButton = view.findViewById(R.id.tv_post_comment);
    this.commentInput = ((EditText)view.findViewById(R.id.edit_comment));
    this.bottomInputText = ((TextView)view.findViewById(R.id.bottom_edit_text));
    this.bottomPostButton = view.findViewById(R.id.bottom_post_text);
    // Tapping the mask closes the input: it drops focus, hides the keyboard and hides the panel.
    view.findViewById(R.id.btn_mask_edit).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        CommentFragment.this.commentInput.clearFocus();
        Utility.hideSoftKey(CommentFragment.this.getActivity());
        if (CommentFragment.this.inputPanel.getVisibility() != View.GONE) {
          CommentFragment.this.inputPanel.setVisibility(View.GONE);
        }
      }
    });
    // Opens the panel if needed, focuses the input and shows the keyboard.
    view.findViewById(R.id.btn_comment_holder).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        if (CommentFragment.this.inputPanel.getVisibility() != View.VISIBLE) {
          CommentFragment.this.inputPanel.setVisibility(View.VISIBLE);
        }
        CommentFragment.this.commentInput.requestFocus();
        Utility.showSoftKey(CommentFragment.this.context, CommentFragment.this.commentInput);
      }
    });
    // Both post buttons share one listener, so they behave the same.
    this.postButton.setOnClickListener(this.postClickListener);
    this.bottomPostButton.setOnClickListener(this.postClickListener);
  }
  
  View.OnClickListener postClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View clickedView)
    {
      // Both login flags default to false, so a user with neither stored flag is handed to the
      // listener with the level instead of posting.
      boolean gotFacebookInfo = PreferenceHelper.getBoolean(CommentFragment.this.getContext(), "got_fb_info", false);
      boolean gotGooglePlayInfo = PreferenceHelper.getBoolean(CommentFragment.this.getContext(), "got_gp_info", false);
      if ((!gotFacebookInfo) && (!gotGooglePlayInfo)) {
        CommentFragment.this.callback.onCommentRequested(CommentFragment.this.level);
      } else {
        CommentFragment.this.postComment();
      }
    }
  };
  
  @Override
  protected View createHeaderView()
  {
    // Kept in headerSummary so setComment can change the text later; each call replaces the stored
    // reference with the newest header.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_header, null);
    this.headerSummary = ((TextView)view.findViewById(R.id.summary));
    this.headerSummary.setText(getString(R.string.comment_head_summary, this.displayLevel));
    return view;
  }
  
  /**
   * Posts the trimmed input as a review, or as a reply when replyTarget is set, then clears the
   * input UI before the asynchronous request returns.
   */
  public void postComment()
  {
    String content = this.commentInput.getText().toString().trim();
    Long toUserId;
    if (this.replyTarget != null)
    {
      toUserId = this.replyTarget.getUserId();
      // Replies are sent as "#@<nick>|&|<text>"
      content = "#@" + this.replyTarget.getUserNick() + "|&|" + content;
      // One reply a tap: the next comment is top-level again.
      this.replyTarget = null;
      this.commentInput.setHint(R.string.comment_hint);
    }
    else
    {
      toUserId = null;
    }
    // Clears both text views and hides the panel and keyboard before the request is sent, whatever
    // its outcome.
    this.commentInput.setText(null);
    this.commentInput.clearFocus();
    this.bottomInputText.setText(null);
    this.bottomInputText.clearFocus();
    Utility.hideSoftKey(getActivity());
    if (this.inputPanel.getVisibility() != View.GONE) {
      this.inputPanel.setVisibility(View.GONE);
    }
    // The stored user_id goes into the request and into the local copy added on success.
    final long userId = PreferenceHelper.getLong(this.context, "user_id");
    JSONObject requestJson = new JSONObject();
    try
    {
      requestJson.put("userId", userId);
      requestJson.put("objectId", this.level);
      requestJson.put("content", content);
      // toUserId is null for a top-level review; org.json's put removes the key on a null value,
      // so the field is left out.
      requestJson.put("toUserId", toUserId);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    // Built as text/plain, but commitReview's Content-type header sends it as text/json.
    RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), requestJson.toString());
    // content is reassigned above, so the anonymous callback needs this final copy.
    final String postedContent = content;
    
    RetrofitClients.getApiService().commitReview(requestBody).enqueue(new Callback<CodeResponse>()
    {
      @Override
      public void onResponse(Call<CodeResponse> call, Response<CodeResponse> response)
      {
        // Success needs an HTTP success status, a body and a result code of 0; everything else
        // shows the failure toast.
        if ((response != null) && (response.isSuccessful()) && (response.body() != null) && (response.body().getResultCode() == 0))
        {
          Toast.makeText(CommentFragment.this.context, CommentFragment.this.context.getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
          if (CommentFragment.this.commentAdapter != null)
          {
            // A local copy lets the new review appear without reloading the list; its reviewId is
            // set to -1.
            ReviewItem reviewItem = new ReviewItem();
            reviewItem.setContent(postedContent);
            reviewItem.setReviewId(-1L);
            // Prefers the stored gp_user_name and falls back to fb_user_name when that is empty.
            String userNick = PreferenceHelper.getString(CommentFragment.this.context, "gp_user_name");
            if (!TextUtils.isEmpty(userNick)) {
              reviewItem.setUserNick(userNick);
            } else {
              reviewItem.setUserNick(PreferenceHelper.getString(CommentFragment.this.context, "fb_user_name"));
            }
            reviewItem.setToUserId(toUserId);
            reviewItem.setUserId(userId);
            // addTime is in seconds: for example, 5,500 ms becomes 5.
            reviewItem.setAddTime(System.currentTimeMillis() / 1000L);
            // Inserted at index 0, and the list is scrolled to the top so the post is in view.
            CommentFragment.this.commentAdapter.addData(0, ReviewItem.toWrapper(reviewItem));
            CommentFragment.this.recyclerView.scrollToPosition(0);
          }
        }
        else
        {
          Toast.makeText(CommentFragment.this.context, CommentFragment.this.context.getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
        }
      }
      
      @Override
      public void onFailure(Call<CodeResponse> call, Throwable t)
      {
        Toast.makeText(CommentFragment.this.context, CommentFragment.this.context.getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
      }
    });
  }
  
  @Override
  protected void setup()
  {
    // The post button starts disabled until the watcher sees text that is not blank.
    this.postButton.setEnabled(false);
    this.commentInput.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {}
      
      @Override
      public void afterTextChanged(Editable editable)
      {
        // Example: three spaces are not empty but trim to empty, so both buttons stay disabled.
        CommentFragment.this.postButton.setEnabled((!TextUtils.isEmpty(editable)) && (!TextUtils.isEmpty(editable.toString().trim())));
        CommentFragment.this.bottomPostButton.setEnabled((!TextUtils.isEmpty(editable)) && (!TextUtils.isEmpty(editable.toString().trim())));
        // Copies every edit into the bottom bar's text view.
        CommentFragment.this.bottomInputText.setText(editable.toString());
      }
    });
    super.setup();
  }
  
  @Override
  protected RecyclerView.LayoutManager createLayoutManager()
  {
    return new LinearLayoutManager(this.context);
  }
  
  @Override
  protected BaseItemAdapter<ListItem, BaseViewHolder> createAdapter()
  {
    this.commentAdapter = new CommentAdapter(this.context, "");
    this.commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
    {
      @Override
      public void onItemClick(BaseQuickAdapter clickedAdapter, View view, int position)
      {
        // Positions at or beyond getData().size() are ignored.
        if (position < CommentFragment.this.commentAdapter.getData().size())
        {
          ListItem listItem = CommentFragment.this.commentAdapter.getData().get(position);
          // Only rows that wrap a ReviewItem become reply targets, and the hint shows "@nick:"
          // until the post.
          if ((listItem != null) && (listItem.getEntity() != null) && ((listItem.getEntity() instanceof ReviewItem)))
          {
            ReviewItem reviewItem = (ReviewItem)listItem.getEntity();
            CommentFragment.this.replyTarget = reviewItem;
            if (CommentFragment.this.inputPanel.getVisibility() != View.VISIBLE) {
              CommentFragment.this.inputPanel.setVisibility(View.VISIBLE);
            }
            CommentFragment.this.commentInput.requestFocus();
            CommentFragment.this.commentInput.setHint("@" + CommentFragment.this.replyTarget.getUserNick() + ":");
            Utility.showSoftKey(CommentFragment.this.getActivity(), CommentFragment.this.commentInput);
          }
        }
      }
    });
    return this.commentAdapter;
  }
  
  @Override
  protected List<ListItem> loadItems(boolean refresh)
  {
    // Runs synchronously, which works because the base class calls loadItems from its background
    // task; page selects the page.
    this.call = RetrofitClients.getApiService().getReviewList(this.level, this.page);
    try
    {
      Response response = this.call.execute();
      if ((response != null) && (response.isSuccessful()))
      {
        ReviewListResponse reviewListResponse = (ReviewListResponse)response.body();
        if ((reviewListResponse != null) && (reviewListResponse.getData() != null))
        {
          List<ListItem> items = new ArrayList<>();
          // Each ReviewItem is wrapped so the adapter can show it.
          for (ReviewItem reviewItem : reviewListResponse.getData().getLists()) {
            items.add(ReviewItem.toWrapper(reviewItem));
          }
          return items;
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // An HTTP failure, a missing body or data, or an IOException ends here with null, which the
    // base class treats as no data.
    return null;
  }
  
  @Override
  public void onDestroy()
  {
    // Unregisters before the base teardown so events stop reaching a destroyed fragment.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
  
  /**
   * Returns true when the back press closed an open input panel, and false when the caller should
   * handle it.
   */
  public boolean handleBackPress()
  {
    if (this.inputPanel.getVisibility() != View.GONE)
    {
      this.inputPanel.setVisibility(View.GONE);
      this.commentInput.clearFocus();
      Utility.hideSoftKey(getActivity());
      return true;
    }
    if (this.inputPanel.getVisibility() != View.GONE)
    {
      this.inputPanel.setVisibility(View.GONE);
      this.commentInput.clearFocus();
      Utility.hideSoftKey(getActivity());
      return true;
    }
    return false;
  }
  
  /**
   * EventBus calls this method on the main thread for each KeyboardHeightEvent, and it lifts the
   * input panel by the reported bottom margin.
   */
  public void onEventMainThread(KeyboardHeightEvent event)
  {
    if (event != null)
    {
      // The cast requires inputPanel's parent to be a RelativeLayout. orientation is not used.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.inputPanel.getLayoutParams();
      layoutParams.bottomMargin = event.bottomMargin;
      this.inputPanel.setLayoutParams(layoutParams);
    }
  }
  
  /**
   * Switches the list to another level: it clears any reply target, updates the header and reloads
   * without the spinner; headerSummary must already exist.
   */
  public void setComment(String level, int displayLevel, String videoPath, String imgPath, boolean isShare, int successFlag, int inkNum)
  {
    this.level = level;
    this.displayLevel = displayLevel;
    this.replyTarget = null;
    this.headerSummary.setText(getString(R.string.comment_head_summary, this.displayLevel));
    refreshData(false);
  }
  
  @Override
  public void clearList()
  {
    super.clearList();
  }
  
  /**
   * Receives post attempts made while neither login flag is set.
   */
  public void setCallback(CommentRequestListener callback)
  {
    this.callback = callback;
  }
  
  /**
   * Implemented by the host, which gets the current level when a post needs the user to sign in
   * first.
   */
  public interface CommentRequestListener
  {
    void onCommentRequested(String level);
  }
}
