/*
 * Handles the Play Store install-referrer broadcast once per process. A non-empty referrer is
 * reported from a background thread after 3 seconds, saved in default shared preferences, and
 * followed by MgBSS.storeInstallIds on a pooled thread.
 */
package com.alralor.sim.game.savecats.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fw.basemodules.ptoes.MgBSS;
import com.alralor.sim.game.savecats.analytics.StatReporter;

import java.util.concurrent.Executors;

/**
 * GooglePlay 应用内推广归因功能
 */

public class ReferrerTrackingReceiver extends BroadcastReceiver{

    /**
     * The flag is static, so it resets only when the process restarts. It is set before the
     * referrer is checked, so an empty referrer still uses up the single attempt.
     */
    public static boolean referrerHandled = false;

    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
            if (!referrerHandled) {
                referrerHandled = true;
                final String referrer = intent.getStringExtra("referrer");
                if (!TextUtils.isEmpty(referrer)) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // If the sleep is interrupted, the report is still sent straight
                                // away.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            StatReporter.sendReferrer(context, referrer);
                        }
                    }.start();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    preferences.edit().putString("INSTALL_REFERRER_BACKUP", referrer).apply();
                    startMgBss(context);
                }
            }
        }
    }

    private void startMgBss(final Context context) {
        // A new cached thread pool is created on each call. The work runs off the main thread, so
        // onReceive returns quickly.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MgBSS.storeInstallIds(context);
            }
        });
    }
}
