package com.alralor.sim.game.savecats.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationStateStore {
    /**
     * Writes to the "cash" preferences file directly. The timestamp is written only when isAdv is
     * true, so clearing keeps the last time.
     */
    public static void save(Context ctx, int type, boolean isAdv) {
        SharedPreferences sp = ctx.getSharedPreferences("cash", 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_showing_notification_" + type, isAdv);
        if (isAdv) {
            edit.putLong("show_notification_time_" + type, System.currentTimeMillis());
        }

        edit.apply();
    }
}
