/*
 * Gson model for one answer: its type, id, preview and resource URLs, author nick and profile,
 * like and unlike counts and flags, star and view counts. toWrapper puts it in a ListItem whose
 * item type is the server's type field and whose id is the answer id. The like and unlike fields
 * have setters, so counts and flags can be changed locally after parsing.
 */
package com.alralor.sim.game.savecats.network.model;

import com.google.gson.annotations.SerializedName;
import com.alralor.sim.game.savecats.adapter.ListItem;

import java.io.Serializable;

public class AnswerItem implements Serializable{
    /**
     * Public fields are filled by Gson from the key in each annotation; int fields missing from
     * the JSON stay 0.
     */
    @SerializedName("type")
    public int answerType;
    @SerializedName("answerId")
    public int answerId;
    @SerializedName("previewUrl")
    public String previewUrl;
    @SerializedName("resourceUrl")
    public String resourceUrl;
    @SerializedName("userNick")
    public String userNick;
    @SerializedName("userProfile")
    public String userProfile;
    @SerializedName("likeCnt")
    public int likeCount;
    @SerializedName("unlikeCnt")
    public int unlikeCount;
    @SerializedName("isLike")
    public int likeFlag;
    @SerializedName("isUnlike")
    public int unlikeFlag;
    @SerializedName("star")
    public int star;
    @SerializedName("viewCnt")
    public int viewCount;

    /**
     * A null item throws NullPointerException at getAnswerType.
     */
    public static ListItem<AnswerItem> toWrapper(AnswerItem item) {
        ListItem<AnswerItem> wrapper = new ListItem<>();
        wrapper.setItemType(item.getAnswerType());
        wrapper.setId(item.getAnswerId());
        wrapper.setEntity(item);
        return wrapper;
    }

    public int getAnswerType() {
        return answerType;
    }

    public int getAnswerId() {
        return answerId;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getUnlikeCount() {
        return unlikeCount;
    }

    public void setUnlikeCount(int unlikeCount) {
        this.unlikeCount = unlikeCount;
    }

    public int getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public int getUnlikeFlag() {
        return unlikeFlag;
    }

    public void setUnlikeFlag(int unlikeFlag) {
        this.unlikeFlag = unlikeFlag;
    }

    public int getStar() {
        return star;
    }

    public int getViewCount() {
        return viewCount;
    }
}
