/*
 * Binds answer rows, which are view type 1, to the video-answer layout: the view count, up to
 * three stars, the user's avatar and nick, a video preview, and the like and unlike counts. Each
 * bind also sets click listeners on the same holder. A row click plays the video; the like and
 * unlike buttons report a counter and an analytics event, then change the AnswerItem in place and
 * refresh the row's text. Because the item itself holds the new counts and flags, a later rebind
 * of the row shows them.
 */
package com.alralor.sim.game.savecats.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.image.ImageLoader;
import com.alralor.sim.game.savecats.network.ApiRequests;
import com.alralor.sim.game.savecats.network.model.AnswerItem;
import com.alralor.sim.game.savecats.util.Utility;

public class AnswerAdapter extends BaseItemAdapter<ListItem, BaseViewHolder> {

    public AnswerAdapter(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void registerItemTypes() {
        // The base constructor calls this after it has built spaceConfig (10dp side spacing), so
        // the value passed here is never null.
        addSpaceConfig(1, R.layout.item_answer, spaceConfig);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ListItem item) {
        // Only type 1 is bound here; a row of any other type keeps its inflated layout as it is.
        switch (holder.getItemViewType()) {
            case 1:
                bindVideoItem(holder, item);
                break;
            default:
                break;
        }
    }

    private void bindVideoItem(BaseViewHolder holder, ListItem<AnswerItem> item) {
        final AnswerItem answer = item.getEntity();
        // With no entity nothing is set, so a recycled holder keeps the texts and listeners from
        // the row it last showed.
        if (answer != null) {
            View rootView = holder.getView(R.id.root_view);
            View viewContainer = holder.getView(R.id.view_container);
            View starContainer = holder.getView(R.id.star_container);

            ImageView star1 = holder.getView(R.id.star1);
            ImageView star2 = holder.getView(R.id.star2);
            ImageView star3 = holder.getView(R.id.star3);
            ImageView videoPreview = holder.getView(R.id.video_preview);
            ImageView userIcon = holder.getView(R.id.user_icon);
            TextView userName = holder.getView(R.id.user_name);
            TextView viewNum = holder.getView(R.id.view_num);
            View likeBtn = holder.getView(R.id.like_btn);
            View unlikeBtn = holder.getView(R.id.unlike_btn);
            TextView likeCount = holder.getView(R.id.like_count);
            TextView unlikeCount = holder.getView(R.id.unlike_count);

            // A count of zero or less hides the whole container; a positive count such as 1234
            // goes to Utility.formatViews as the string "1234".
            if (answer.getViewCount() > 0) {
                viewNum.setText(Utility.formatViews(String.valueOf(answer.getViewCount())));
                viewContainer.setVisibility(View.VISIBLE);
            } else {
                viewContainer.setVisibility(View.GONE);
            }

            int star = answer.getStar();
            // Stars fill from the left: a star of 2 fills star1 and star2 and leaves star3 empty,
            // any value of 3 or more fills all three, and 0 or less hides the row.
            if (star > 0) {
                starContainer.setVisibility(View.VISIBLE);

                star1.setImageResource(star > 0 ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
                star2.setImageResource(star > 1 ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
                star3.setImageResource(star > 2 ? R.drawable.ratingbar_full_filled : R.drawable.ratingbar_full_empty);
            } else {
                starContainer.setVisibility(View.GONE);
            }

            // The selected state is set on every bind because holders are reused, so a row without
            // likeFlag 1 loses a previous row's selection.
            likeBtn.setSelected(answer.likeFlag == 1);
            ImageLoader.with(context).load(answer.getUserProfile()).placeholder(R.drawable.ic_leftbar_head_default).into(userIcon);
            ImageLoader.with(context).load(answer.getPreviewUrl()).into(videoPreview);
            userName.setText(answer.getUserNick());
            likeCount.setText(String.valueOf(answer.getLikeCount()));
            unlikeCount.setText(String.valueOf(answer.getUnlikeCount()));

            // The listeners are replaced on each bind and capture this row's answer, so a recycled
            // holder acts only on the item bound last.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.playVideo(context, answer.resourceUrl);

                    // The counter kind tells the actions apart: 3 for a play, 1 for a like, 2 for
                    // an unlike, each keyed by the answer id as a string.
                    ApiRequests.reportCounter(String.valueOf(answer.getAnswerId()), 3);
                    AnalyticsHelper.sendEvents("act_behavior", "clickVideo", String.valueOf(answer.getAnswerId()));
                }
            });

            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like and unlike exclude each other and fire once: when either flag is
                    // already 1, both buttons do nothing. The report is sent first, then the local
                    // count rises by one (for example 7 becomes 8) without waiting for any reply.
                    if (answer.getLikeFlag() != 1 && answer.getUnlikeFlag() != 1) {
                        ApiRequests.reportCounter(String.valueOf(answer.getAnswerId()), 1);
                        AnalyticsHelper.sendEvents("act_behavior", "likeVideo", String.valueOf(answer.getAnswerId()));

                        answer.setLikeCount(answer.getLikeCount() + 1);
                        answer.setLikeFlag(1);

                        likeBtn.setSelected(true);
                        likeCount.setText(String.valueOf(answer.getLikeCount()));
                    }
                }
            });
            unlikeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the like handler with counter kind 2, but it updates only the count
                    // text and leaves the button's selected state unchanged.
                    if (answer.getUnlikeFlag() != 1 && answer.getLikeFlag() != 1) {
                        ApiRequests.reportCounter(String.valueOf(answer.getAnswerId()), 2);
                        AnalyticsHelper.sendEvents("act_behavior", "unlikeVideo", String.valueOf(answer.getAnswerId()));

                        answer.setUnlikeCount(answer.getUnlikeCount() + 1);
                        answer.setUnlikeFlag(1);

                        unlikeCount.setText(String.valueOf(answer.getUnlikeCount()));
                    }
                }
            });
        }
    }
}
