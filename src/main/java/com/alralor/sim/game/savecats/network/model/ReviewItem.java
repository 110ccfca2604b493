/*
 * Gson model for one review: id, author uid, optional target user, nick, content and add time.
 * toWrapper places it in a ListItem with the fixed item type 6 and the review id as its id. The
 * setters also allow building an item locally.
 */
package com.alralor.sim.game.savecats.network.model;

import com.google.gson.annotations.SerializedName;
import com.alralor.sim.game.savecats.adapter.ListItem;

import java.io.Serializable;

public class ReviewItem implements Serializable {

    @SerializedName("reviewId")
    private long reviewId;
    @SerializedName("uid")
    private long userId;
    /**
     * Boxed Long, so a missing toUserId stays null instead of 0; it has a setter but no getter.
     */
    @SerializedName("toUserId")
    private Long toUserId;
    @SerializedName("userNick")
    private String userNick;
    @SerializedName("content")
    private String content;
    @SerializedName("addTime")
    private long addTime;

    public static ListItem<ReviewItem> toWrapper(ReviewItem item) {
        ListItem<ReviewItem> wrapper = new ListItem<>();
        wrapper.setItemType(6);
        // The long id is cast to int, so ids above Integer.MAX_VALUE wrap; for example, 2147483648
        // becomes -2147483648.
        wrapper.setId((int) item.getReviewId());
        wrapper.setEntity(item);
        return wrapper;
    }

    public long getReviewId() {
        return reviewId;
    }

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
