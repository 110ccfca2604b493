/*
 * Builds and posts the daily-challenge notification, whose text carries a random figure from 10 to
 * 29 percent, then records that it was shown. After posting, it clears the login-reward flag and
 * sets the challenge-shown flag that UserNotificationManager.shouldShowChallengeNotification
 * reads. It also stamps the shared last-show time behind the 30-minute gap and lowers the stored
 * challenge probability, so repeated shows grow rarer.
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

public class ChallengeNotifier {
    public static void show(Context ctx) {
        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(ctx);
        builder1.setSmallIcon(R.drawable.ic_sbar_notify);
        builder1.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_notify_challenge));

        builder1.setAutoCancel(true);
        builder1.setContentTitle(ctx.getString(R.string.nt_challenge_title));

        builder1.setContentText(ctx.getString(R.string.nt_challenge_summary, randomPercent() + "%"));

        // Code 1007 goes to UnityPlayerActivity to build the tap intent. Request code 0 with
        // FLAG_UPDATE_CURRENT means that if an equal PendingIntent already exists, its extras are
        // replaced by this intent's.
        Intent intent = UnityPlayerActivity.createIntentFromNtf(ctx, 1007);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder1.setContentIntent(pendingIntent);

        Notification notification = builder1.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notification.priority = Notification.PRIORITY_MAX;

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notifier here uses id 10001, so this replaces whichever game notification is
        // currently posted.
        manager.notify(10001, notification);

        PreferenceHelper.putBoolean(ctx, "enable_show_login_reward_notify", false);
        PreferenceHelper.putBoolean(ctx, "is_show_challenge_notify", true);

        PreferenceHelper.putLong(ctx, "last_notify_show_time", System.currentTimeMillis());

        UserNotificationManager.reduceProbability(ctx, "notif_challenge_probability");

        AnalyticsHelper.getInstance(ctx).sendEvent("notify_daily_challenge", "show", "");
    }

    /**
     * nextInt(20) yields 0 to 19, so the result is 10 to 29; a draw of 5 puts "15%" in the text.
     */
    private static int randomPercent() {
        return new Random().nextInt(20) + 10;
    }
}
