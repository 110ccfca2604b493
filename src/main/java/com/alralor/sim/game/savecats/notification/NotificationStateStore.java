package com.alralor.sim.game.savecats.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationStateStore {
    /**
     * Writes to the "cash" preferences file directly. The timestamp is written only when isShowing
     * is true, so clearing keeps the last time.
     */
    public static void save(Context ctx, int type, boolean isShowing) {
        SharedPreferences sp = ctx.getSharedPreferences("cash", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_showing_notification_" + type, isShowing);
        if (isShowing) {
            edit.putLong("show_notification_time_" + type, System.currentTimeMillis());
        }

        edit.apply();
    }
}
