/*
 * Runs the job scheduled by MyFirebaseMessagingService. The "message" extra is parsed into an
 * ObjectResponse. When the user id is above 0 and the object is non-null, its text is either shown
 * as a video comment notification or saved for later, depending on the hour and the last show
 * time. The "config" extra is not read. All work happens synchronously.
 */
package com.alralor.sim.game.savecats.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.gson.Gson;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.network.model.EmptyResponse;
import com.alralor.sim.game.savecats.network.model.ObjectResponse;
import com.alralor.sim.game.savecats.notification.VideoCommentNotifier;
import com.alralor.sim.game.savecats.util.PreferenceHelper;
import com.alralor.sim.game.savecats.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Bundle extras = jobParameters.getExtras();
        if (extras != null) {
            if (extras.containsKey("notify")) {
                String notify = extras.getString("notify");
                if (!TextUtils.isEmpty(notify)) {
                    try {
                        // The parsed result is discarded; the only effect is a printed stack trace
                        // when parsing throws.
                        new Gson().fromJson(notify, EmptyResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ObjectResponse obj = null;
            if (extras.containsKey("message")) {
                String message = extras.getString("message");
                if (!TextUtils.isEmpty(message)) {
                    try {
                        obj = new Gson().fromJson(message, ObjectResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Nothing is shown or saved unless the user id is positive.
            if (Utility.getUserId(this) > 0) {
                if (obj != null && obj.getObject() != null) {
                    // Show during daytime at most once a day; otherwise keep the content for later
                    if (Utility.isHourInTimePeriod(10, 18)) {
                        long notifyTime = PreferenceHelper.getLong(this, "last_show_video_comment_notify_time");
                        if (System.currentTimeMillis() - notifyTime > 12 * 60 * 60 * 1000
                                && !Utility.isSameDay(notifyTime, System.currentTimeMillis())) {
                            showCommentNotification(this, obj.getObject());
                        }
                    } else {
                        PreferenceHelper.putString(this, "video_comment_notify_content", obj.getObject());
                    }
                }
            }
        }
        // False tells the dispatcher that no work is left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False asks the dispatcher not to retry a stopped job.
        return false;
    }

    /**
     * The values are read in order, and getInt throws on a missing or non-numeric key. Values read
     * before the failure are kept, later ones stay 0, and the notification still shows. Example:
     * if "likeCnt" is missing, the reply values are set while likeCnt and likeLevel stay 0.
     */
    private void showCommentNotification(Context context, String msgObject) {
        int replyCnt = 0;
        int likeCnt = 0;
        int replyLevel = 0;
        int likeLevel = 0;
        if (!TextUtils.isEmpty(msgObject)) {
            try {
                JSONObject params = new JSONObject(msgObject);
                replyCnt = params.getInt("replyCnt");
                replyLevel = params.getInt("lastReplyLevel");

                likeCnt = params.getInt("likeCnt");
                likeLevel = params.getInt("lastLikeLevel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoCommentNotifier.showVideoCommentNotification(context, likeCnt, replyCnt);
            // This static is written here for code elsewhere to read.
            UnityPlayerActivity.mVideoLikeRecommendLevel = likeLevel;
        }
    }

}
