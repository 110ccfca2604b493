/*
 * Builds and posts one system notification that sums up new likes and comments on the player's
 * video, then saves show times in preferences and logs a show event. The body text comes from one
 * of three string resources, chosen by which counts are positive. Tapping the notification opens
 * UnityPlayerActivity through the intent that createIntentFromNtf builds with code 1008.
 */
package com.alralor.sim.game.savecats.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.util.PreferenceHelper;

/**
 * Video like comment notifier
 */

public class VideoCommentNotifier {

    /**
     * 展示视频点赞/评论通知
     */
    public static void showVideoCommentNotification(Context context, int likeCount, int commentCount) {
        // Because the ID is fixed, each call replaces the notification from the previous call
        // instead of adding another one.
        final int NOTIFY_ID = 10001;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_notify);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify_unlock_chapter);
        builder.setLargeIcon(bitmap);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.nt_video_comment_title));
        // When at least one count is positive, exactly one branch runs. If both counts are zero or
        // negative, no content text is set and only the title shows. For example, likeCount 3 with
        // commentCount 0 uses the like-only string.
        if (likeCount > 0 && commentCount == 0) {
            builder.setContentText(context.getString(R.string.nt_video_like_summary, likeCount));
        } else if (likeCount == 0 && commentCount > 0) {
            builder.setContentText(context.getString(R.string.nt_comment_summary, commentCount));
        } else if (likeCount > 0 && commentCount > 0) {
            builder.setContentText(context.getString(R.string.nt_video_comment_summary, String.valueOf(likeCount), String.valueOf(commentCount)));
        }
        Intent notifyIntent = UnityPlayerActivity.createIntentFromNtf(context, 1008);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
        // its extras with this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFY_ID, notification);
        // These writes come after notify, so they run only when posting did not throw. The two
        // timestamps record the shared last-shown time and the time for this notification type.
        PreferenceHelper.putString(context, "video_comment_notify_content", "");
        PreferenceHelper.putLong(context, "last_notify_show_time", System.currentTimeMillis());
        PreferenceHelper.putLong(context, "last_show_video_comment_notify_time", System.currentTimeMillis());
        AnalyticsHelper.getInstance(context).sendEvent("notify_video_comment", "show", "");

    }
}
