/*
 * Checks that ad log records reach the server's log requests and that impression tracking reaches
 * Tracker. Each test first notes how many log requests the server holds, then acts. awaitRecord
 * then scans only the newer requests, parses the batch in each one's data parameter, and returns
 * the record whose placement matches. Along the way it asserts that each matching batch holds
 * exactly one record and carries appid "183".
 */
package com.alralor.sim.game.savecats.ads;

import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.adbridge.UnityAdBridge;
import com.fw.basemodules.log.event.AdLogEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.GameServer;
import tracking.sdk.core.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The ad log records TrackAdUtils posts to the server's log path, and what
 * AdSdkInitializer hands the SDK (its log listener and its event logger).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackAdUtilsTest {

    /**
     * The class-wide server from TestSupport. Its log list keeps growing across the tests.
     */
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.server();
    }

    @Test
    public void shownAdIsLoggedThroughTheSdkLogListener() throws Exception {
        // Requests already logged are skipped, so records from startup or from earlier tests
        // cannot satisfy the search.
        int before = server.logs().size();
        TestSupport.startApp();
        UnityAdBridge.loadAd(26);
        TestSupport.await("OnAdLoaded 26", () -> TestSupport.messages("OnAdLoaded").contains("26"));
        UnityAdBridge.showAd(26);

        // Showing 26 logs a record under the placement "rewardedVideo".
        JSONObject record = awaitRecord(before, "rewardedVideo");
        // The slot id joins the ad id with 0 here.
        assertEquals("26-0", record.getString("slotId"));
        assertEquals(3, record.getInt("adType"));
        assertEquals(1, record.getInt("logType"));
        assertEquals(1, record.getInt("count"));
        assertEquals("", record.getString("source"));
    }

    @Test
    public void impressionsAreLoggedOneRecordABatchAndTracked() throws Exception {
        int before = server.logs().size();
        // A placement unique to this run, so awaitRecord cannot pick up an older record.
        String placement = "impression-" + System.nanoTime();
        TrackAdUtils.onImpression(placement, 12, 0);
        JSONObject record = awaitRecord(before, placement);
        // Worked example: onImpression(placement, 12, 0) gives slotId "12-0".
        assertEquals("12-0", record.getString("slotId"));
        // cache_usage is left out when no cache usage is given.
        assertFalse(record.has("cache_usage"));

        AdLogEvent event = new AdLogEvent();
        event.placement = placement + "-slot";
        event.sdkAdId = 12;
        event.hbAdId = 4;
        event.slotIndex = 3;
        event.cacheUsage = "hit";
        TrackAdUtils.sendLog(RuntimeEnvironment.getApplication(), event);
        record = awaitRecord(before, event.placement);
        // With an hbAdId and a slotIndex, the slot id is sdkAdId-hbAdId-slotIndex: 12, 4 and 3
        // give "12-4-3".
        assertEquals("12-4-3", record.getString("slotId"));
        assertEquals("hit", record.getString("cache_usage"));

        Tracker.events.clear();
        TrackAdUtils.sendImpressionLog("zf", placement, 7);
        // Filtered by the unique placement. get() throws, failing the test, if no such event was
        // tracked.
        String[] tracked = TestSupport.tracked("event", "ad_track", "imp").stream()
                .filter(hit -> hit[3].contains(placement)).findFirst().get();
        JSONObject ad = new JSONObject(tracked[3]);
        // The first argument lands in "placement", the second in "adId" and the third in
        // "platform".
        assertEquals("zf", ad.getString("placement"));
        assertEquals(placement, ad.getString("adId"));
        assertEquals(7, ad.getInt("platform"));
    }

    /** The record for the placement in a log request that reached the server after before. */
    private static JSONObject awaitRecord(final int before, final String placement) throws Exception {
        // A one-element array, so the polling lambda can hand its result back.
        final JSONObject[] found = new JSONObject[1];
        TestSupport.await("the log of " + placement, () -> {
            List<GameServer.Received> logs = server.logs();
            // subList(before, size) covers only the requests that arrived after the count was
            // taken.
            for (GameServer.Received log : logs.subList(before, logs.size())) {
                JSONArray batch = new JSONObject(log.params.get("data")).getJSONArray("data");
                // Only the first record's placement is compared. The size check that follows pins
                // each matching batch to one record.
                if (batch.getJSONObject(0).getString("placement").equals(placement)) {
                    assertEquals("183", log.params.get("appid"));
                    assertEquals(1, batch.length());
                    found[0] = batch.getJSONObject(0);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
