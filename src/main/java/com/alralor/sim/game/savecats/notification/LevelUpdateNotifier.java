/*
 * Posts the level-update notification, which opens the game with code 1014 when tapped. It then
 * stamps the shared last-show time and sets the is_level_update flag through
 * UserNotificationManager.setLevelUpdate. isLevelUpdate reports true from then until
 * setLevelUpdate(ctx, false) is called.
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

public class LevelUpdateNotifier {
    public static void show(Context ctx) {
        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(ctx);
        builder1.setSmallIcon(R.drawable.ic_sbar_notify);
        builder1.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_notify_level_update));

        builder1.setAutoCancel(true);
        builder1.setContentTitle(ctx.getString(R.string.nt_level_update_title));

        builder1.setContentText(ctx.getString(R.string.nt_level_update_summary));

        Intent intent = UnityPlayerActivity.createIntentFromNtf(ctx, 1014);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder1.setContentIntent(pendingIntent);

        Notification notification = builder1.build();
        // FLAG_SHOW_LIGHTS is OR-ed in after build, so flags the builder already set, such as
        // auto-cancel, are kept. The priority field exists only from Jelly Bean, hence the version
        // check.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notification.priority = Notification.PRIORITY_MAX;

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10001 is shared with the other notifiers, so only one of them is visible at a time.
        manager.notify(10001, notification);

        PreferenceHelper.putLong(ctx, "last_notify_show_time", System.currentTimeMillis());

        AnalyticsHelper.getInstance(ctx).sendEvent("notify_level_update", "show", "");
        UserNotificationManager.setLevelUpdate(ctx, true);
    }
}
