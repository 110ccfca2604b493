/*
 * Binds comment rows, which are type 6, into one HTML-formatted text of nick, replied-to user and
 * content, plus the add time formatted as month-day. Post rows (type 5) are inflated but get no
 * binding here. Both types register with defaultSpace, which is null, so the spacing decoration
 * gives them no offsets.
 */
package com.alralor.sim.game.savecats.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.network.model.ReviewItem;
import com.alralor.sim.game.savecats.util.Utility;

/**
 * 帖子与评论列表的Adapter
 */
public class CommentAdapter extends BaseItemAdapter<ListItem, BaseViewHolder> {

    public CommentAdapter(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void registerItemTypes() {
        addSpaceConfig(5, R.layout.item_list_post, defaultSpace);
        addSpaceConfig(6, R.layout.item_list_comment, defaultSpace);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ListItem item) {
        switch (holder.getItemViewType()) {
            case 6:
                bindComment(holder, item);
                break;
            default:
                break;
        }
    }

    private void bindComment(BaseViewHolder holder, ListItem<ReviewItem> item) {
        ReviewItem comment = item.getEntity();
        if (comment != null) {
            String userName = "";
            String content = "";
            // 回复格式: "#@用户名|&|内容"
            if (comment.getContent().startsWith("#@") && comment.getContent().contains("|&|")) {
                // Example: "#@Tom|&|hi" splits into "#@Tom" and "hi". substring(1) drops only the
                // '#', so userName is "@Tom". "#@Tom|&|" loses its trailing empty part, which
                // leaves content empty. Any text after a second separator is dropped.
                String[] strs = comment.getContent().split("\\|&\\|");
                userName = strs[0].substring(1);

                if (strs.length > 1)
                    content = strs[1];
            } else {
                content = comment.getContent();
            }
            // Each user-supplied part is HTML-encoded, so only the markup in the string resource
            // is rendered. A null nick is passed on as null.
            String userNick = comment.getUserNick() != null ? TextUtils.htmlEncode(comment.getUserNick()) : null;
            holder.setText(R.id.text_content, Html.fromHtml(context.getString(R.string.text_comment_content,
                    userNick, TextUtils.htmlEncode(userName), TextUtils.htmlEncode(content))))
                    .setText(R.id.text_time, Utility.formatDate(context, comment.getAddTime(), "MM-dd"));
        }
    }
}
