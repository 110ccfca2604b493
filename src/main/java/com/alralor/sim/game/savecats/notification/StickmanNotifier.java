/*
 * Posts the stickman notification with a fixed title and text, opening the game with code 1011
 * when tapped. It then stamps the shared last-show time and logs a show event.
 * UserNotificationManager.shouldShowStickManNotify reads that same timestamp through
 * isIntervalSatisfied.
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

public class StickmanNotifier {

    public static void show(Context ctx) {
        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(ctx);
        builder1.setSmallIcon(R.drawable.ic_sbar_notify);
        builder1.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_notify_stickman));

        // Auto-cancel removes the notification once it is tapped.
        builder1.setAutoCancel(true);
        builder1.setContentTitle(ctx.getString(R.string.nt_stickman_title));

        builder1.setContentText(ctx.getString(R.string.nt_stickman_summary));

        Intent intent = UnityPlayerActivity.createIntentFromNtf(ctx, 1011);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder1.setContentIntent(pendingIntent);

        Notification notification = builder1.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notification.priority = Notification.PRIORITY_MAX;

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notifier uses id 10001, so this replaces any one currently posted.
        manager.notify(10001, notification);

        // This is written only after notify returns, so an exception above leaves the 30-minute
        // gap measured from the previous show.
        PreferenceHelper.putLong(ctx, "last_notify_show_time", System.currentTimeMillis());

        AnalyticsHelper.getInstance(ctx).sendEvent("notify_stickman", "show", "");
    }
}
