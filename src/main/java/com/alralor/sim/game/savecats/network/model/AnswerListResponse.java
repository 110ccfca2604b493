/*
 * Gson model for the answer list reply: data holds a regular list and a separate top list of
 * AnswerItem. data or either list is null when its key is missing.
 */
package com.alralor.sim.game.savecats.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerListResponse {

    @SerializedName("data")
    public AnswerListData data;

    public AnswerListData getData() {
        return data;
    }

    public static class AnswerListData {
        @SerializedName("list")
        public List<AnswerItem> answers;
        @SerializedName("topList")
        public List<AnswerItem> topAnswers;

        public List<AnswerItem> getAnswers() {
            return answers;
        }

        public List<AnswerItem> getTopAnswers() {
            return topAnswers;
        }
    }
}
