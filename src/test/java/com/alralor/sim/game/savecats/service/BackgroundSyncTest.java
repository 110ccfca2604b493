/*
 * Drives the app's background sync through its two entry points: the job registered under id 8888,
 * run here by calling onStartJob directly, and SyncService, started with startCommand. Both read
 * the INSTALL_REFERRER preference, which they report as a refer stat and then remove. Both are
 * also gated by ONLINE_LOG_LAST_TIME in the cash preferences, which decides whether a stat/active
 * request is sent. Outcomes are read from the server's recorded requests and from Tracker's
 * events. referred() is public so ReferrerTrackingReceiverTest can reuse it.
 */
package com.alralor.sim.game.savecats.service;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alralor.sim.game.savecats.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracking.sdk.core.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The sync the app schedules at start (SyncServiceJbS) and its pre-O service (SyncService):
 * the active stat at most every 10 minutes, the stored referrer's retry, the reach analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void syncSendsActiveStatEveryTenMinutesAndRetriesTheReferrer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The job is expected to be already scheduled by app startup, so it is only looked up
        // here.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(8888);
        assertEquals(SyncServiceJbS.class.getName(), job.getService().getClassName());

        // Counting earlier active stats lets the waits below ask for exactly one more, whatever
        // other tests have sent.
        final int before = TestSupport.requests("stat/active").size();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        final String referrer = "utm_source=sync&n=" + System.nanoTime();
        // commit writes synchronously, so the referrer is stored before the job reads it.
        prefs.edit().putString("INSTALL_REFERRER", referrer).commit();
        // Cleared so that the reach check below sees only events from this run.
        Tracker.events.clear();
        // The system runs the scheduled job.
        Robolectric.buildService(SyncServiceJbS.class).create().get().onStartJob(null);
        TestSupport.await("the active stat", () -> TestSupport.requests("stat/active").size() == before + 1);
        TestSupport.await("the referrer", () -> referred(referrer));
        TestSupport.await("the referrer's removal", () -> !prefs.contains("INSTALL_REFERRER"));
        // The request at index before is the new one, and its agf parameter must not be empty.
        assertFalse(TestSupport.requests("stat/active").get(before).params.get("agf").isEmpty());
        assertFalse(TestSupport.tracked("basic", "reach").isEmpty());

        // Within ten minutes the active stat waits; a referrer left over is retried every time.
        SharedPreferences cash = app.getSharedPreferences("cash", Context.MODE_PRIVATE);
        // Saved so the check below can prove that no active stat was sent: the timestamp must stay
        // the same.
        long lastActive = cash.getLong("ONLINE_LOG_LAST_TIME", 0);
        final String second = referrer + "-again";
        prefs.edit().putString("INSTALL_REFERRER", second).commit();
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        TestSupport.await("the second referrer", () -> referred(second));
        assertEquals(lastActive, cash.getLong("ONLINE_LOG_LAST_TIME", 0));

        // Moving the last time 11 minutes into the past puts it beyond the 10-minute gap, so the
        // next start sends the active stat again.
        cash.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis() - 11 * 60 * 1000).commit();
        Robolectric.buildService(SyncService.class).create().startCommand(0, 2);
        TestSupport.await("a second active stat", () -> TestSupport.requests("stat/active").size() == before + 2);
    }

    /** Whether a referrer stat reported this referrer. */
    public static boolean referred(String referrer) {
        // Matches the exact refer value across every stat/refer request recorded so far in the
        // run.
        return TestSupport.requests("stat/refer").stream().anyMatch(stat -> referrer.equals(stat.params.get("refer")));
    }
}
