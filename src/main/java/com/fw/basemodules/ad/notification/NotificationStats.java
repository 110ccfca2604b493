package com.fw.basemodules.ad.notification;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.fw.basemodules.AdSettings;

/**
 * Reports the SDK's notification events with the state of the app's notifications.
 */
public class NotificationStats {

    /** 1 when the user lets the app post notifications, else 0. */
    public static int getState(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void report(Context context, String event, String value) {
        AdSettings.getInstance(context).reportEvent("notification", event, value);
    }
}
