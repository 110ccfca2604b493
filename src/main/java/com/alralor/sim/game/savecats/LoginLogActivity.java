/*
 * Base activity whose onCreate reports a login once per process: the first instance that is the
 * root of its task records the login locally and sends a stat report and an analytics event.
 */
package com.alralor.sim.game.savecats;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.analytics.StatReporter;
import com.fw.basemodules.device.LocalStore;

public abstract class LoginLogActivity extends AppCompatActivity {
    private static boolean isSentLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendLoginLog();
    }

    private void sendLoginLog() {
        if (isTaskRoot() && !isSentLogin) {
            // The flag is static, so the check spans all subclasses and lasts until the process
            // restarts.
            isSentLogin = true;

            LocalStore.getInstance(this).recordLogin();
            StatReporter.sendLoginStat(this);
            AnalyticsHelper.getInstance(this).sendLoginAnalytics();
        }
    }
}
