/*
 * Process-wide singleton that tracks the reward ad ids and preloads one shared ad under id 15.
 * preloadRewardAd starts at most one request at a time, guarded by rewardRequested, and skips the
 * request when AdCache already has a loaded ad for 15. When that ad loads, every tracked id is
 * reported as loaded. AdController sets currentAdId on show, and that field decides which id the
 * reward and close callbacks report.
 */
package com.alralor.sim.game.savecats.ads;

import android.content.Context;

import com.fw.basemodules.ad.loader.AdCache;
import com.fw.basemodules.ad.loader.AdRequest;
import com.fw.basemodules.ad.loader.model.AdLoadResult;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.ad.loader.instance.AdInstance;
import com.alralor.sim.game.savecats.adbridge.UnityAdBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RewardAdManager {

    private static final Object LOCK = new Object();
    private static RewardAdManager instance;

    /**
     * The order of this list is the order in which loaded messages are sent.
     */
    private List<Integer> trackedAdIds;

    private Context context;

    /**
     * Set once a preload request is started and cleared by its loaded, result or failure callback.
     * While it is true, preloadRewardAd does nothing.
     */
    private boolean rewardRequested;

    /**
     * Stays 0 until setCurrentAdId is first called.
     */
    private int currentAdId;

    /**
     * The first caller's context is kept for the life of the process, and contexts passed later
     * are ignored. LOCK keeps two threads from each creating an instance.
     */
    public static RewardAdManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance != null) {
                return instance;
            }

            RewardAdManager.instance = new RewardAdManager(context);
            return RewardAdManager.instance;
        }
    }

    private RewardAdManager(Context context) {
        this.context = context;

        this.trackedAdIds = new ArrayList<>();
        this.trackedAdIds.add(7);
        this.trackedAdIds.add(3);
        this.trackedAdIds.add(4);
        this.trackedAdIds.add(5);
        this.trackedAdIds.add(9);
        this.trackedAdIds.add(31);
    }

    public void setCurrentAdId(int adId) {
        this.currentAdId = adId;
    }

    public void preloadRewardAd(final int adId) {
        if (!rewardRequested) {
            if (AdCache.getInstance().getLoadedAd(15) == null) {
                AdRequest request = new AdRequest(context, 15);
                request.setTimeout(30 * 1000L);
                request.setListener(new AdListener() {
                    @Override
                    public void onRequestStarted() {

                    }

                    @Override
                    public void onAdDisplayed(AdInstance adInstance) {

                    }

                    @Override
                    public void onAdClicked(AdInstance adInstance) {

                    }

                    @Override
                    public void onRequestError(int source, String excChain, String msg) {

                    }

                    @Override
                    public void onAdLoaded(AdInstance adInstance) {
                        rewardRequested = false;
                        // adId is the id whose preload started this request. For example, a
                        // preload started by id 9 sends loaded messages for 7, 3, 4, 5, 9 and 31,
                        // in that order.
                        if (isAdIdTracked(adId)) {
                            for (Integer id : trackedAdIds) {
                                UnityAdBridge.onAdLoaded(id);
                            }
                        }
                    }

                    @Override
                    public void onResultLoaded(AdLoadResult adLoadResult) {
                        rewardRequested = false;
                    }

                    @Override
                    public void onAdEvent(AdInstance adInstance, int code, JSONObject value) {

                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        rewardRequested = false;
                    }

                    @Override
                    public void onRewarded() {
                        // Reports the id last recorded by setCurrentAdId, not the id that started
                        // the preload.
                        UnityAdBridge.onAdRewarded(currentAdId);
                    }

                    @Override
                    public void onClosed() {
                        UnityAdBridge.onAdClosed(currentAdId);
                    }
                });

                request.load();

                // The flag is set only after load() returns.
                rewardRequested = true;
            }
        }
    }

    /**
     * Returns false if the list is null.
     */
    public boolean isAdIdTracked(int adId) {
        return (trackedAdIds != null && trackedAdIds.contains(adId));
    }
}
