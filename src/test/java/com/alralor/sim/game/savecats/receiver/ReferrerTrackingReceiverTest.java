/*
 * Sends INSTALL_REFERRER broadcasts to the app and runs the main looper so that
 * ReferrerTrackingReceiver handles them before the assertions. Each test first resets the
 * receiver's static referrerHandled flag, because only the first broadcast in a process is acted
 * on. The first test checks that a referrer is saved under INSTALL_REFERRER_BACKUP, that it feeds
 * CuEBR's stored ids, and that it reaches the server as a refer stat. The second checks that an
 * empty referrer still uses up that single chance.
 */
package com.alralor.sim.game.savecats.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alralor.sim.game.savecats.TestSupport;
import com.fw.basemodules.ptoer.CuEBR;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.alralor.sim.game.savecats.service.BackgroundSyncTest.referred;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Play's INSTALL_REFERRER broadcast to the manifest's ReferrerTrackingReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTrackingReceiverTest {

    private Application app;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** A new process: its first referrer broadcast is still to come. */
    @Before
    public void newProcess() {
        // The flag is static and outlives a test; without this reset, only the first test to run
        // would have its broadcast handled.
        ReferrerTrackingReceiver.referrerHandled = false;
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void firstReferrerIsKeptReportedAndGivesTheInstallSource() throws Exception {
        // nanoTime makes the referrer unique, so referred() cannot match a refer stat left on the
        // server by another test.
        final String referrer = "utm_source=store&utm_medium=n" + System.nanoTime();
        broadcast(referrer);
        assertEquals(referrer, prefs.getString("INSTALL_REFERRER_BACKUP", null));
        // The source from utm_source is expected at index 1 of the stored ids. These ids appear
        // only after some delay, so the test waits for them rather than asserting at once.
        TestSupport.await("the install ids", () -> "store".equals(CuEBR.getStoredIds(app)[1]));
        assertFalse(CuEBR.getStoredIds(app)[0].isEmpty());
        TestSupport.await("the referrer stat", () -> referred(referrer));

        // A later broadcast in the same process must leave the first saved referrer untouched.
        broadcast("utm_source=other");
        assertEquals(referrer, prefs.getString("INSTALL_REFERRER_BACKUP", null));
    }

    @Test
    public void emptyReferrerUsesUpTheProcessChance() {
        broadcast("");
        broadcast("utm_source=late");
        assertNull(prefs.getString("INSTALL_REFERRER_BACKUP", null));
    }

    private void broadcast(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Broadcast delivery runs on the main looper, so idling it makes onReceive complete before
        // the caller continues.
        ShadowLooper.idleMainLooper();
    }
}
