/*
 * Calls the analytics helpers directly and checks what they record: Tracker.events through
 * TestSupport.tracked, AppEventsLogger.events, FirebaseAnalytics.events, and the agf parameter of
 * the stat/active request. A/B group data lives in the static AnalyticsHelper.GROUP_MAP. The first
 * test fills it and then clears it in a finally block, refreshing the user group after each
 * change, so no other event carries the group.
 */
package com.alralor.sim.game.savecats.analytics;

import android.os.Bundle;
import android.util.Base64;

import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.util.AppEventsUtil;
import com.facebook.appevents.AppEventsLogger;
import com.fw.basemodules.codec.StringCipher;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tracking.sdk.core.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * AnalyticsHelper's events and A/B groups, FirebaseAnalyticsHelper, AppEventsUtil and
 * StatReporter's stat payload.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void eventsCarryTheUserGroupsAndTheRealTimeMark() throws Exception {
        // Creates the helper with the application before the static calls below use it.
        AnalyticsHelper.getInstance(RuntimeEnvironment.getApplication());
        TestGroupInfo info = new TestGroupInfo();
        info.group = "B";
        info.realTime = 1;
        AnalyticsHelper.GROUP_MAP.put(AnalyticsHelper.ABT_LEVEL_TEST, info);
        Tracker.events.clear();
        try {
            // The map change reaches events only after updateUserGroup runs.
            AnalyticsHelper.updateUserGroup();
            AnalyticsHelper.sendEvents("level", "start", "3");
            AnalyticsHelper.sendRealTimeEvents("pay", "failure", "gem");
        } finally {
            AnalyticsHelper.GROUP_MAP.clear();
            // Clearing and refreshing again means the "end" event sent below carries no group.
            AnalyticsHelper.updateUserGroup();
        }
        AnalyticsHelper.sendEvents("level", "end", "3");

        // The fifth filter value is "false" for sendEvents and "true" for sendRealTimeEvents.
        // Index 5 holds the JSON array of groups.
        String[] start = TestSupport.tracked("event", "level", "start", "3", "false").get(0);
        JSONObject group = new JSONArray(start[5]).getJSONObject(0);
        // An event sent under the ABT_LEVEL_TEST entry carries the test id "131".
        assertEquals("131", group.getString("testid"));
        assertEquals("B", group.getString("group"));
        assertEquals(1, group.getInt("realtime"));
        assertEquals(1, TestSupport.tracked("event", "pay", "failure", "gem", "true").size());
        assertNull(TestSupport.tracked("event", "level", "end", "3").get(0)[5]);
    }

    @Test
    public void loginSendsReachFirstWhenTheLastIsOverTenMinutesOld() {
        AnalyticsHelper helper = AnalyticsHelper.getInstance(RuntimeEnvironment.getApplication());
        // Eleven minutes ago, past the ten-minute limit. The first login sends reach and renews
        // the mark, so the second sends only login: 1 reach and 2 logins.
        AnalyticsHelper.send_reach_analytics_lasttime = System.currentTimeMillis() - 11 * 60 * 1000;
        Tracker.events.clear();
        helper.sendLoginAnalytics();
        helper.sendLoginAnalytics();
        assertEquals(1, TestSupport.tracked("basic", "reach").size());
        assertEquals(2, TestSupport.tracked("basic", "login").size());
    }

    @Test
    public void firebaseAndFacebookEventsFromUnity() {
        TestSupport.startApp();
        AppEventsLogger.events.clear();
        AppEventsUtil.logEvent("fb_mobile_level_achieved", "0", "12");
        Object[] level = AppEventsLogger.events.stream().filter(event -> event[0].equals("fb_mobile_level_achieved")).findFirst().get();
        // The third argument, "12", ends up as fb_level in the Bundle at index 2 of the logged
        // event.
        assertEquals("12", ((Bundle) level[2]).getString("fb_level"));

        FirebaseAnalytics.events.clear();
        // JSON values become string Bundle entries: level 12 and stars 3 are stored as "12" and
        // "3".
        FirebaseAnalyticsHelper.sendEvent("level_end", "{\"level\":12,\"stars\":3}");
        // An empty name is dropped, and JSON that fails to parse still logs the name with a null
        // Bundle. That leaves 2 events.
        FirebaseAnalyticsHelper.sendEvent("", "{\"level\":12}");
        FirebaseAnalyticsHelper.sendEvent("share", "not json");
        assertEquals(2, FirebaseAnalytics.events.size());
        Bundle params = (Bundle) FirebaseAnalytics.events.get(0)[1];
        assertEquals("12", params.getString("level"));
        assertEquals("3", params.getString("stars"));
        assertEquals("share", FirebaseAnalytics.events.get(1)[0]);
        assertNull(FirebaseAnalytics.events.get(1)[1]);
    }

    @Test
    public void statCarriesVersionAndSecondsCipheredAndEncoded() throws Exception {
        final int before = TestSupport.requests("stat/active").size();
        // In seconds, to match the payload's "t".
        long now = System.currentTimeMillis() / 1000;
        StatReporter.sendActiveStat(RuntimeEnvironment.getApplication());
        TestSupport.await("the active stat", () -> TestSupport.requests("stat/active").size() > before);
        // The agf value is Base64-decoded with NO_WRAP, and StringCipher.encrypt with -7 then
        // turns it back into the JSON payload.
        String agf = new String(Base64.decode(TestSupport.requests("stat/active").get(before).params.get("agf"), Base64.NO_WRAP));
        JSONObject payload = new JSONObject(StringCipher.encrypt(agf, -7));
        assertEquals("1.1.3", payload.getString("v"));
        // Allows up to 5 seconds between reading the clock and sending.
        assertTrue(Math.abs(payload.getLong("t") - now) <= 5);
        // Each of gp and fb is at most 1.
        assertTrue(payload.getInt("gp") <= 1 && payload.getInt("fb") <= 1);
    }
}
