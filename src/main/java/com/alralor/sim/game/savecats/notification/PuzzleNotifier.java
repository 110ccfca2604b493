/*
 * Posts the puzzle notification with the three-star icon and one of two randomly chosen title and
 * summary pairs; tapping it opens the game with code 1003. It then stamps last_notify_show_time
 * and logs a show event. UserNotificationManager.isIntervalSatisfied reads that timestamp to keep
 * any two notifications more than 30 minutes apart.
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

import java.util.Random;

public class PuzzleNotifier {
    public static void show(Context ctx) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setSmallIcon(R.drawable.ic_sbar_notify);
        builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_notify_3star));

        builder.setAutoCancel(true);
        // The draw is 0 or 1; 1 selects pair 1 and 0 selects pair 2, each about half the time.
        if (new Random().nextInt(2) > 0) {
            builder.setContentTitle(ctx.getString(R.string.nt_puzzle_title_1));
            builder.setContentText(ctx.getString(R.string.nt_puzzle_summary_1));

        } else {
            builder.setContentTitle(ctx.getString(R.string.nt_puzzle_title_2));
            builder.setContentText(ctx.getString(R.string.nt_puzzle_summary_2));

        }

        Intent intent = UnityPlayerActivity.createIntentFromNtf(ctx, 1003);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing equal PendingIntent has its
        // extras replaced rather than a second one being created.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notification.priority = Notification.PRIORITY_MAX;

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shared id 10001 means this replaces any notification another notifier posted.
        manager.notify(10001, notification);

        PreferenceHelper.putLong(ctx, "last_notify_show_time", System.currentTimeMillis());

        AnalyticsHelper.getInstance(ctx).sendEvent("notify_3star_game_play", "show", "");
    }
}
