/*
 * Posts the hint-video notification, with the caller's summary formatted into the title, then
 * saves the level it was shown for and two timestamps.
 * UserNotificationManager.shouldShowHintVideoNotification reads these values. The saved level
 * blocks a repeat for the same max passed level, last_hint_notify_show_time enforces a 24-hour
 * gap, and the shared last_notify_show_time enforces the 30-minute gap between any two
 * notifications.
 */
package com.alralor.sim.game.savecats.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.util.PreferenceHelper;

public class HintVideoNotifier {

    public static void show(Context ctx, int level, String summary) {
        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(ctx);
        builder1.setSmallIcon(R.drawable.ic_sbar_notify);
        builder1.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_notify_hint));

        builder1.setAutoCancel(true);
        builder1.setContentTitle(ctx.getString(R.string.nt_hint_video_title, summary));

        builder1.setContentText(ctx.getString(R.string.nt_hint_video_summary));

        Intent intent = UnityPlayerActivity.createIntentFromNtf(ctx, 1002);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder1.setContentIntent(pendingIntent);

        Notification notification = builder1.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notification.priority = Notification.PRIORITY_MAX;

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // This uses the same id 10001 as the other notifiers, so it replaces any earlier one still
        // shown.
        manager.notify(10001, notification);

        // The hint gate compares this value against Utility.getMaxPassedLevel, and while the two
        // are equal it allows no further hint notification.
        PreferenceHelper.putInt(ctx, "last_hint_notify_level", level);
        PreferenceHelper.putLong(ctx, "last_notify_show_time", System.currentTimeMillis());
        PreferenceHelper.putLong(ctx, "last_hint_notify_show_time", System.currentTimeMillis());

        AnalyticsHelper.getInstance(ctx).sendEvent("notify_hint_video_new", "show", "");
    }
}
