/*
 * Gson model for the review list reply: data holds reviews under the lists key; data or the list
 * is null when the reply lacks them.
 */
package com.alralor.sim.game.savecats.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReviewListResponse implements Serializable {

    @SerializedName("data")
    private ReviewListData data;

    public ReviewListData getData() {
        return data;
    }

    public static class ReviewListData {
        @SerializedName("lists")
        private List<ReviewItem> lists;

        public List<ReviewItem> getLists() {
            return lists;
        }
    }
}
