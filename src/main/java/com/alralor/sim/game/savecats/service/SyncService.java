/*
 * Runs a sync pass on the IntentService worker thread. performSync is static so that
 * SyncServiceJbS can reuse it. A pass reports online status, sends the referrer and then sends
 * reach analytics.
 */
package com.alralor.sim.game.savecats.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fw.basemodules.device.DeviceUtils2;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.analytics.StatReporter;

public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        performSync(this);
    }

    public static void performSync(final Context context) {
        reportOnlineStatus(context);
        AnalyticsHelper.getInstance(context.getApplicationContext()).sendReachAnalytics();
    }

    public static void reportOnlineStatus(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences("cash", Context.MODE_PRIVATE);
        long lastTime = preferences.getLong("ONLINE_LOG_LAST_TIME", 0);
        // 600000 ms is 10 minutes. The timestamp is written before the advertising ID fetch, so a
        // fetch that never calls onReady still blocks another report for 10 minutes.
        if (System.currentTimeMillis() - lastTime  > 600000) {
            preferences.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
            DeviceUtils2.fetchAdvertisingId(context, new DeviceUtils2.Callback() {
                @Override
                public void onReady() {
                    StatReporter.sendActiveStat(context);
                }
            });
        }
        // The referrer is sent on every call, outside the time check.
        StatReporter.sendReferrer(context, null);
    }

}
