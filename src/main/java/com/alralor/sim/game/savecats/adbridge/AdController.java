/*
 * Connects the game's ad calls to the ad library. load starts one request per ad id and sends
 * load, failure, click, reward and close events back through UnityAdBridge. show, isLoaded and
 * isLoadedWhenShow decide where a ready ad is taken from. The static pendingAds set is shared by
 * load, loadDirect and their listener callbacks, so an id cannot be requested again until one of
 * its completion callbacks removes it. Ids accepted by needsDirectLoad go through DirectAdRequest
 * and AdHelper/AdStatus, other ids go through AdRequest and AdCache, and ids tracked by
 * RewardAdManager are shown from their AdCache entry.
 */
package com.alralor.sim.game.savecats.adbridge;

import android.content.Context;

import com.fw.basemodules.ad.status.AdHelper;
import com.fw.basemodules.ad.status.AdStatus;
import com.fw.basemodules.ad.loader.AdCache;
import com.fw.basemodules.ad.loader.AdRequest;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;
import com.fw.basemodules.ad.loader.model.AdLoadResult;
import com.fw.basemodules.ad.loader.model.NativeAdAdapter;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.instance.AdInstance;
import com.fw.basemodules.ad.direct.DirectAdRequest;
import com.fw.basemodules.device.DeviceUtils2;
import com.alralor.sim.game.savecats.MyApplication;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.ads.RewardAdManager;
import com.alralor.sim.game.savecats.ads.UnityAdManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class AdController {

    /**
     * Holds ids whose request is in flight. An id is added just before load() starts and removed by
     * the listener on load, result or failure. Until then, repeat load calls for that id are
     * ignored. Copy-on-write lets listener threads remove ids without taking the lock.
     */
    private static Set<Integer> pendingAds = new CopyOnWriteArraySet<>();

    /**
     * Does nothing while the device is offline or while adId is still pending. The pending check
     * and the add happen inside one synchronized block on pendingAds, so concurrent calls for the
     * same id start at most one request. The reward preload and the UnityAdManager initialization
     * below also run only when the id was not pending.
     */
    public static void load(final int adId) {
        if (!DeviceUtils2.isNetworkAvailable(getAppContext())) {
            return;
        }

        synchronized (pendingAds) {
            if (!pendingAds.contains(adId)) {
                // Direct ids skip the AdRequest path here because loadDirect adds the id to
                // pendingAds and attaches its own listener.
                if (needsDirectLoad(adId)) {
                    loadDirect(adId);
                } else {
                    AdRequest request = new AdRequest(getAppContext(), adId);
                    // A timeout of 30000 ms, which is 30 seconds.
                    request.setTimeout(30000L);
                    request.setListener(new AdListener() {
                        @Override
                        public void onRequestStarted() {

                        }

                        @Override
                        public void onAdDisplayed(AdInstance adInstance) {

                        }

                        @Override
                        public void onAdClicked(AdInstance adInstance) {
                            UnityAdBridge.onAdClicked(adId);
                        }

                        @Override
                        public void onRequestError(int source, String excChain, String msg) {

                        }

                        @Override
                        public void onAdLoaded(AdInstance adInstance) {
                            // onAdLoaded and onResultLoaded both report the ad as loaded and clear
                            // the pending mark, so whichever of the two fires lets the id be
                            // loaded again.
                            UnityAdBridge.onAdLoaded(adId);
                            pendingAds.remove(adId);
                        }

                        @Override
                        public void onResultLoaded(AdLoadResult adLoadResult) {
                            UnityAdBridge.onAdLoaded(adId);
                            pendingAds.remove(adId);
                        }

                        @Override
                        public void onAdEvent(AdInstance adInstance, int code, JSONObject value) {

                        }

                        @Override
                        public void onAdFailed(int errorCode) {
                            // A tracked id still reports loaded after a failure if AdCache holds
                            // an entry for it, because show serves tracked ids from that entry.
                            // For example, tracked id 7 fails while a cache entry for 7 exists, so
                            // the game receives OnAdLoaded and not OnAdFailure.
                            if (RewardAdManager.getInstance(getAppContext()).isAdIdTracked(adId)) {
                                if (AdCache.getInstance().getEntry(adId) != null) {
                                    UnityAdBridge.onAdLoaded(adId);
                                } else {
                                    UnityAdBridge.onAdFailure(adId);
                                }
                            } else {
                                UnityAdBridge.onAdFailure(adId);
                            }
                            pendingAds.remove(adId);
                        }

                        @Override
                        public void onRewarded() {
                            UnityAdBridge.onAdRewarded(adId);
                        }

                        @Override
                        public void onClosed() {
                            UnityAdBridge.onAdClosed(adId);
                        }
                    });
                    // The id is added before load() starts, so a callback fired during load()
                    // finds the id in the set and removes it.
                    pendingAds.add(adId);
                    request.load();
                }

                // Runs after either path. RewardAdManager's preload does nothing on its own while
                // one of its requests is already in progress.
                if (RewardAdManager.getInstance(getAppContext()).isAdIdTracked(adId)) {
                    RewardAdManager.getInstance(getAppContext()).preloadRewardAd(adId);
                }

                // UnityAdManager is built from the player activity, so initialization is skipped
                // while sPlayerActivity is null.
                if (UnityPlayerActivity.sPlayerActivity != null) {
                    if (UnityAdManager.getInstance(UnityPlayerActivity.sPlayerActivity).hasPlacementIds()) {
                        UnityAdManager.getInstance(UnityPlayerActivity.sPlayerActivity).initialize();
                    }
                }
            }
        }
    }

    /**
     * Uses the same listener contract as load, with one difference: onAdLoaded only clears the
     * pending mark, and the loaded message to the game comes from onResultLoaded.
     */
    private static void loadDirect(int adId) {
        DirectAdRequest directAdRequest = new DirectAdRequest(getAppContext(), adId);
        directAdRequest.setListener(new AdListener() {
            @Override
            public void onRequestStarted() {

            }

            @Override
            public void onAdDisplayed(AdInstance adInstance) {

            }

            @Override
            public void onAdClicked(AdInstance adInstance) {
                UnityAdBridge.onAdClicked(adId);
            }

            @Override
            public void onRequestError(int source, String excChain, String msg) {

            }

            @Override
            public void onAdLoaded(AdInstance adInstance) {
                pendingAds.remove(adId);
            }

            @Override
            public void onResultLoaded(AdLoadResult adLoadResult) {
                UnityAdBridge.onAdLoaded(adId);
                pendingAds.remove(adId);
            }

            @Override
            public void onAdEvent(AdInstance adInstance, int code, JSONObject value) {

            }

            @Override
            public void onAdFailed(int errorCode) {
                UnityAdBridge.onAdFailure(adId);
                pendingAds.remove(adId);
            }

            @Override
            public void onRewarded() {
                UnityAdBridge.onAdRewarded(adId);
            }

            @Override
            public void onClosed() {
                UnityAdBridge.onAdClosed(adId);
            }
        });
        // The id is added before load() for the same reason as in load.
        pendingAds.add(adId);
        directAdRequest.load();
    }

    /**
     * Tries the sources in order and returns whether an ad was shown. Offline gives false. An ad
     * that UnityAdManager has available is shown first. Direct ids that are tracked go through
     * showCachedOrDirect, and other direct ids go through DirectAdRequest.show(). For example, id
     * 2 is direct but not tracked, so it reaches DirectAdRequest.show() when UnityAdManager has
     * nothing.
     */
    public static boolean show(int adId) {
        boolean isShowAd;

        if (!DeviceUtils2.isNetworkAvailable(getAppContext())) {
            isShowAd = false;
        } else if (UnityAdManager.getInstance(getAppContext()).isAdAvailable(getAppContext(), adId)) {
            UnityAdManager.getInstance(getAppContext()).showAd(adId);
            isShowAd = true;
        } else if (needsDirectLoad(adId)) {
            if (RewardAdManager.getInstance(getAppContext()).isAdIdTracked(adId)) {
                isShowAd = showCachedOrDirect(adId);
            } else {
                DirectAdRequest directAdRequest = new DirectAdRequest(getAppContext(), adId);
                isShowAd = directAdRequest.show();
            }
        } else {
            if (RewardAdManager.getInstance(getAppContext()).isAdIdTracked(adId)) {
                isShowAd = showCached(adId);
            } else {
                AdRequest adRequest = new AdRequest(getAppContext(), adId);
                isShowAd = adRequest.show(null);
            }
        }

        return isShowAd;
    }

    /**
     * Returns false when AdCache has no entry for adId or the entry has no adapter. On a
     * successful show it records adId in RewardAdManager, whose preload listener reports rewards
     * and closes under that id.
     */
    private static boolean showCached(int adId) {
        boolean isShowAd = false;

        AdCacheEntry adCacheEntry = AdCache.getInstance().getEntry(adId);
        if (adCacheEntry != null && adCacheEntry.adapter != null) {
            isShowAd = adCacheEntry.adapter.show(null);
            if (isShowAd) {
                RewardAdManager.getInstance(getAppContext()).setCurrentAdId(adId);
            }

            // The entry is written back whether or not show succeeded. Native adapters go under
            // key 15, which is the id RewardAdManager preloads, and other adapters go back under
            // adId.
            if (adCacheEntry.adapter instanceof NativeAdAdapter) {
                AdCache.getInstance().putEntry(15, adCacheEntry);
            } else {
                AdCache.getInstance().putEntry(adId, adCacheEntry);
            }
        }

        return isShowAd;
    }

    // Shows the cached ad only while its price is above the direct ad's; otherwise shows the direct ad.
    private static boolean showCachedOrDirect(int adId) {
        boolean isShowAd = false;

        final double directPrice = AdHelper.getPrice(adId);

        AdCacheEntry adCacheEntry = AdCache.getInstance().getEntry(adId);
        // Ties and a missing entry go to the direct ad. For example, a direct price of 2.0 against
        // a cached price of 1.5 shows the direct ad, while 1.0 against 1.5 shows the cached
        // adapter. A cached entry with a null adapter returns false.
        if (adCacheEntry == null || directPrice >= adCacheEntry.price) {
            isShowAd = AdHelper.show(adId);
        } else {
            if (adCacheEntry.adapter != null) {
                isShowAd = adCacheEntry.adapter.show(null);
                if (isShowAd) {
                    RewardAdManager.getInstance(getAppContext()).setCurrentAdId(adId);
                }

                if (adCacheEntry.adapter instanceof NativeAdAdapter) {
                    AdCache.getInstance().putEntry(15, adCacheEntry);
                } else {
                    AdCache.getInstance().putEntry(adId, adCacheEntry);
                }
            }
        }

        return isShowAd;
    }

    /**
     * Starts at true and is cleared when no source has an ad. Direct ids count as loaded if
     * AdStatus or AdCache holds one, while other ids only check AdCache. UnityAdManager is not
     * consulted here, unlike in isLoadedWhenShow.
     */
    public static boolean isLoaded(int adId) {
        boolean isLoaded = true;

        if (!DeviceUtils2.isNetworkAvailable(getAppContext())) {
            isLoaded = false;
        } else if (needsDirectLoad(adId)) {
            if (AdStatus.getLoadedAd(adId) == null) {
                if (AdCache.getInstance().getLoadedAd(adId) == null) {
                    isLoaded = false;
                }
            }
        } else {
            if (AdCache.getInstance().getLoadedAd(adId) == null) {
                isLoaded = false;
            }
        }

        return isLoaded;
    }

    public static boolean isLoadedWhenShow(int adId) {
        boolean isLoaded = false;

        if (!DeviceUtils2.isNetworkAvailable(getAppContext())) {
            isLoaded = false;
        } else if (needsDirectLoad(adId) && AdStatus.getLoadedAd(adId) != null
                || UnityAdManager.getInstance(getAppContext()).isReady(adId)) {
            isLoaded = true;
        } else {
            // Tracked ids accept any AdCache entry, which matches what showCached serves. Other
            // ids need an ad that getLoadedAd returns.
            if (RewardAdManager.getInstance(getAppContext()).isAdIdTracked(adId)) {
                if ((AdCache.getInstance().getEntry(adId) != null
                        || UnityAdManager.getInstance(getAppContext()).isReady(adId))) {
                    isLoaded = true;
                }
            } else {
                if ((AdCache.getInstance().getLoadedAd(adId) != null
                        || UnityAdManager.getInstance(getAppContext()).isReady(adId))) {
                    isLoaded = true;
                }
            }
        }

        return isLoaded;
    }

    /**
     * True for five ids: 7, 3, 4, 31 and 9. The game reaches this through UnityAdBridge.
     */
    public static boolean isLoadAdOnVideoClose(int adId) {
        return (adId == 7
                || adId == 3
                || adId == 4
                || adId == 31
                || adId == 9);
    }

    /**
     * True for seven ids. These are the ids in isLoadAdOnVideoClose plus 2 and 5.
     */
    public static boolean needsDirectLoad(int adId) {
        return (adId == 2
                || adId == 7
                || adId == 3
                || adId == 5
                || adId == 4
                || adId == 31
                || adId == 9);
    }

    /**
     * Every method here depends on MyApplication.instance having been set.
     */
    private static Context getAppContext() {
        return MyApplication.instance.getApplicationContext();
    }
}
