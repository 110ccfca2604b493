/*
 * Drives UnityAdBridge's load, show and query calls for a set of ad ids and checks the OnAd*
 * messages it sends back, read from UnityPlayer.messages through TestSupport.messages. Ad state in
 * AdHelper and AdCache outlives a single test, so clearAds runs after startApp before each test
 * and again after it, showing and dropping whatever is cached. The await helper polls until a
 * given message names a given id. The rival helper builds a competing cache entry whose listener
 * records its callback names. The impression helper searches the tracked ad_track imp events for a
 * Unity placement and platform id.
 */
package com.alralor.sim.game.savecats.adbridge;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alralor.sim.game.savecats.TestSupport;
import com.fw.basemodules.ad.loader.AdCache;
import com.fw.basemodules.ad.loader.AdRequest;
import com.fw.basemodules.ad.loader.instance.AdInstance;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.model.AdAdapter;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;
import com.fw.basemodules.ad.provider.ConfigProvider;
import com.fw.basemodules.ad.status.AdHelper;
import com.fw.basemodules.ad.status.AdStatus;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import tracking.sdk.core.Tracker;

import static com.alralor.sim.game.savecats.TestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's ad calls through AdController to the direct loader, the regular loader, the
 * shared reward ad and Unity Ads, and the OnAd* messages back; AdController's routing and ties.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdBridgeTest {

    /**
     * The Robolectric application, fetched again before each test.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any test loads ads.
        TestSupport.server();
    }

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startApp();
        // Runs after startApp, so ads loaded during startup are shown and dropped as well, and the
        // test starts with an empty message list.
        clearAds();
    }

    /** The ad caches live as long as the process: show what earlier tests left, then forget it. */
    @After
    public void clearAds() {
        // Every id these tests touch. Each one is shown through AdHelper and through a fresh
        // AdRequest with a null listener, so whatever either loader cached for it is consumed.
        for (int adId : new int[]{2, 3, 4, 5, 7, 9, 31, 15, 25, 26}) {
            AdHelper.show(adId);
            new AdRequest(app, adId).show(null);
        }
        // Lets the callbacks posted by those shows run now. Without this, their OnAd* messages
        // would arrive after the clear and leak into the next test's assertions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        UnityPlayer.messages.clear();
    }

    @Test
    public void directIdLoadsShowsAndCloses() throws Exception {
        // Id 2 goes to the direct loader. Once it is loaded, both isAdLoaded and
        // isAdLoadedWhenShow report it, and it is not reloaded when a video closes.
        UnityAdBridge.loadAd(2);
        await("OnAdLoaded", "2");
        assertTrue(UnityAdBridge.isAdLoaded(2));
        assertTrue(UnityAdBridge.isAdLoadedWhenShow(2));
        assertFalse(UnityAdBridge.isLoadAdOnVideoClose(2));

        UnityAdBridge.showAd(2);
        await("OnAdClosed", "2");
        // A plain show reports a close but no reward.
        assertFalse(messages("OnAdRewarded").contains("2"));
        // Showing consumes the direct ad.
        assertFalse(UnityAdBridge.isAdLoaded(2));
    }

    @Test
    public void trackedRewardIdsShareTheRewardAdAfterTheDirectOne() throws Exception {
        UnityAdBridge.loadAd(7);
        // The direct ad for 7, then the shared reward ad (id 15) for every tracked id.
        for (String adId : new String[]{"7", "3", "4", "5", "9", "31"}) {
            await("OnAdLoaded", adId);
        }
        // Unlike 2, id 7 is reloaded when its video closes.
        assertTrue(UnityAdBridge.isLoadAdOnVideoClose(7));

        UnityAdBridge.showAd(7);
        await("OnAdClosed", "7");
        // The reward is reported once, for 7 only.
        assertEquals(Collections.singletonList("7"), messages("OnAdRewarded"));
        assertNull(AdStatus.getLoadedAd(7));

        // Nothing direct for 3: the shared reward ad plays, reported against 3, and stays cached.
        assertTrue(UnityAdBridge.isAdLoadedWhenShow(3));
        UnityAdBridge.showAd(3);
        await("OnAdClosed", "3");
        assertEquals(Arrays.asList("7", "3"), messages("OnAdRewarded"));
        assertNotNull(AdCache.getInstance().getEntry(3));
    }

    @Test
    public void cachedAdBeatsTheDirectAdOnlyAtAHigherPrice() throws Exception {
        // A copy-on-write list, so the proxy listener can append while TestSupport.await reads the
        // list on each poll.
        List<String> rivalCalls = new CopyOnWriteArrayList<>();
        UnityAdBridge.loadAd(9);
        await("OnAdLoaded", "9");
        // A cached rival at the direct ad's price (1.0): the tie goes to the direct ad.
        AdCache.getInstance().putEntry(9, rival(9, 1.0f, rivalCalls));
        // At equal prices the direct ad plays: it is consumed, and the rival receives no callback.
        UnityAdBridge.showAd(9);
        await("OnAdClosed", "9");
        assertNull(AdStatus.getLoadedAd(9));
        assertTrue(rivalCalls.isEmpty());

        UnityAdBridge.loadAd(9);
        // This waits on AdStatus rather than on the messages, because "OnAdLoaded 9" is already
        // recorded from the first load and would pass at once.
        TestSupport.await("the second direct ad", () -> AdStatus.getLoadedAd(9) != null);
        // A price of 1.5 is above the direct ad's 1.0, so this time the cached rival is shown.
        AdCache.getInstance().putEntry(9, rival(9, 1.5f, rivalCalls));
        UnityAdBridge.showAd(9);
        TestSupport.await("the rival's close", () -> rivalCalls.contains("onClosed"));
        assertTrue(rivalCalls.contains("onRewarded"));
        // The direct ad was not used, so it stays loaded.
        assertNotNull(AdStatus.getLoadedAd(9));
    }

    @Test
    public void regularIdThenUnityPlacementsWhenNothingElseIsLoaded() throws Exception {
        UnityAdBridge.loadAd(25);
        // A second load while the first is still pending.
        UnityAdBridge.loadAd(25);
        await("OnAdLoaded", "25");
        // Gives a possible duplicate OnAdLoaded time to arrive before the single-message check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("25"), messages("OnAdLoaded"));
        assertTrue(UnityAdBridge.isAdLoaded(25));
        UnityAdBridge.showAd(25);
        await("OnAdClosed", "25");
        assertFalse(UnityAdBridge.isAdLoaded(25));
        // After the show nothing serves 25, not even the shared or Unity fallbacks.
        assertFalse(UnityAdBridge.isAdLoadedWhenShow(25));

        // Unity Ads started with that load; its rewarded placement serves 31, its video one 2.
        Tracker.events.clear();
        assertTrue(UnityAdBridge.isAdLoadedWhenShow(31));
        UnityAdBridge.showAd(31);
        await("OnAdClosed", "31");
        assertEquals(Collections.singletonList("31"), messages("OnAdRewarded"));
        UnityAdBridge.showAd(2);
        // The video placement records an impression for 2 but sends no OnAdClosed "2", which the
        // next two lines confirm.
        TestSupport.await("the video placement's impression", () -> impression("video", 2));
        assertTrue(impression("rewardedVideo", 31));
        assertFalse(messages("OnAdClosed").contains("2"));
    }

    @Test
    public void unknownIdFailsAndNothingLoadsOrShowsOffline() throws Exception {
        UnityAdBridge.loadAd(99);
        await("OnAdFailure", "99");
        // The failed load leaves the transfer flow list as the empty JSON array.
        assertEquals("[]", UnityAdBridge.getTransferFlowAds());

        UnityAdBridge.loadAd(25);
        await("OnAdLoaded", "25");
        // Cleared so that the final check sees only what the offline calls send.
        UnityPlayer.messages.clear();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A cached ad for 25 is not reported as loaded while offline.
        assertFalse(UnityAdBridge.isAdLoaded(25));
        assertFalse(UnityAdBridge.isAdLoadedWhenShow(25));
        UnityAdBridge.showAd(25);
        UnityAdBridge.loadAd(26);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Neither the offline show nor the offline load sends any message, even after the looper
        // runs.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    private static void await(final String method, final String adId) throws Exception {
        // Matches the exact id string, so "2" does not match a message for "25".
        TestSupport.await(method + " " + adId, () -> messages(method).contains(adId));
    }

    /** A cached rewarded ad of another network at the given price, recording its callbacks. */
    private AdCacheEntry rival(int adId, float price, final List<String> calls) {
        // The dynamic proxy implements each AdListener method by recording its name and returning
        // null.
        AdListener listener = (AdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AdListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        // A rewarded instance for the same id and the same config, under the network name "rival"
        // and at the given price.
        AdInstance ad = new AdInstance(adId, new ConfigProvider(app).findConfig(adId), "rival", price);
        return new AdCacheEntry(new AdAdapter(app, ad, null, listener));
    }

    private static boolean impression(String placementId, int adId) {
        // event[3] is the tracked JSON text. An event matches when it mentions "unity", the quoted
        // placement id and "platform": followed by the ad id.
        return TestSupport.tracked("event", "ad_track", "imp").stream().anyMatch(event -> event[3].contains("\"unity\"")
                && event[3].contains("\"" + placementId + "\"") && event[3].contains("\"platform\":" + adId));
    }
}
