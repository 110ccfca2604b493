/*
 * Wraps the Unity Ads SDK for two placements: ad id 2 uses the placement from config 25, and other
 * ids use the placement from config 26. A single shared instance holds the current Activity. Until
 * getInstance has been given an Activity, every SDK call does nothing and every check returns
 * false. initialize registers a listener that records impressions and clicks through
 * AdImpressionTracker. For completed config-26 views, the listener also reports reward and close
 * to UnityAdBridge. Callers check isAdAvailable or isReady, then call showAd, which stores the ad
 * id so later callbacks can attribute their events to it.
 */
package com.alralor.sim.game.savecats.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ad.loader.AdCache;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;
import com.fw.basemodules.ad.status.AdStatus;
import com.fw.basemodules.ad.status.AdStatusInfo;
import com.fw.basemodules.ad.tracking.AdImpressionTracker;
import com.fw.basemodules.config.model.AdConfig;
import com.alralor.sim.game.savecats.adbridge.UnityAdBridge;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdManager
{
    private Activity                    mActivity;
    /**
     * Configs for ids 25 and 26 are loaded lazily. A null lookup result is not cached, so the
     * lookup runs again on each later call until it returns a config.
     */
    private AdConfig                   mPlacementInfo25            = null;
    private AdConfig                   mPlacementInfo26            = null;
    /**
     * Holds the id passed to the most recent show call that had an Activity. Listener callbacks
     * for the config-26 placement report under this id, and it stays set until the next show.
     */
    private int                         mPendingAdId;
    private static UnityAdManager       sInstance;
    private static final Object         sLock = new Object();

    /**
     * Returns the shared instance under sLock. Any Activity context passed in replaces the held
     * Activity, so ads show on the newest one. A non-Activity context keeps the current Activity,
     * or none on the first call.
     */
    public static UnityAdManager getInstance(Context context)
    {
        synchronized (sLock) {
            if (sInstance != null) {
                if (context instanceof Activity) {
                    sInstance.mActivity = (Activity) context;
                }
                return sInstance;
            }
            sInstance = new UnityAdManager(context);
            return sInstance;
        }
    }

    private UnityAdManager(Context context)
    {
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public void initialize()
    {
        // The guard means the SDK is initialized only when an Activity is held, the device is
        // supported, and the SDK is not already initialized.
        if (mActivity != null && UnityAds.isSupported() && !UnityAds.isInitialized()) {
            UnityAds.initialize(mActivity, "YOUR_UNITY_GAME_ID", new IUnityAdsExtendedListener()
            {
                @Override
                public void onUnityAdsReady(String zoneId) {

                }

                @Override
                public void onUnityAdsStart(String s) {
                    // show ad
                    if (TextUtils.equals(s, getPrimaryPlacementId())) {
                        // Events for the primary placement always report ad id 2, whatever
                        // mPendingAdId holds.
                        AdImpressionTracker.track(mActivity.getApplicationContext(), "unity", "imp", getPrimaryPlacementId(), 2, "");
                    }
                    else if (TextUtils.equals(s, getSecondaryPlacementId())) {
                        AdImpressionTracker.track(mActivity.getApplicationContext(), "unity", "imp", getSecondaryPlacementId(), mPendingAdId, "");
                    }
                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        if (TextUtils.equals(s, getSecondaryPlacementId())) {
                            // Reward and close are reported only for a positive pending id, so a
                            // finish while the id is still 0 reports nothing. Skipped or errored
                            // finishes report neither.
                            if (mPendingAdId > 0) {
                                UnityAdBridge.onAdRewarded(mPendingAdId);
                                UnityAdBridge.onAdClosed(mPendingAdId);
                            }
                        }
                    }
                }

                @Override
                public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
                    // unused
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    // errors are not tracked
                    if (TextUtils.equals(s, getPrimaryPlacementId())) {
                    }
                    else if (TextUtils.equals(s, getSecondaryPlacementId())) {
                    }
                }

                @Override
                public void onUnityAdsClick(String s) {
                    if (TextUtils.equals(s, getPrimaryPlacementId())) {
                        AdImpressionTracker.track(mActivity.getApplicationContext(), "unity", "clk", getPrimaryPlacementId(), 2, "");
                    }
                    else if (TextUtils.equals(s, getSecondaryPlacementId())) {
                        AdImpressionTracker.track(mActivity.getApplicationContext(), "unity", "clk", getSecondaryPlacementId(), mPendingAdId, "");
                    }
                }
            });
        }
    }

    /**
     * Returns the placement id of the first ad source in config 25, or an empty string when the
     * config or that source is missing. Listener callbacks compare incoming placement names
     * against this value.
     */
    private String getPrimaryPlacementId()
    {
        AdConfig info = getPlacementInfo(mActivity, 25);

        if (info != null && info.getAdSource(0) != null) {
            return info.getAdSource(0).getPlacementId();
        }

        return "";
    }

    private String getSecondaryPlacementId()
    {
        AdConfig info = getPlacementInfo(mActivity, 26);

        if (info != null && info.getAdSource(0) != null) {
            return info.getAdSource(0).getPlacementId();
        }

        return "";
    }

    /**
     * Decides whether the Unity ad should be used for this id. It needs the config, its first
     * source and a ready SDK placement. It then returns true when there is no cache entry and no
     * status. It also returns true when both exist, the status is unexpired, and the configured
     * price beats both the cached price and the status ad's price. Example: config 1.5, cache 1.0
     * and status ad 1.2 gives true, but a status ad at 1.6 gives false. Any other mix, such as a
     * cache entry without a status, gives false.
     */
    public boolean isAdAvailable(Context context, int adId)
    {
        if (mActivity == null) {
            return false;
        }

        boolean ret = false;
        if (adId == 2) {
            // Check startup config description
            AdConfig info = getPlacementInfo(context, 25);

            // Check cache
            AdCacheEntry cacheEntry = AdCache.getInstance().getInterstitialEntry(2);

            // check status
            AdStatusInfo statusEntry = AdStatus.getStatus(adId);

            if (info != null && info.getAdSource(0) != null && UnityAds.isReady(getPrimaryPlacementId())) {
                if( cacheEntry == null && statusEntry == null) {
                        ret = true;
                }
                else {
                    float price = info.getAdSource(0).getPrice();
                    if (cacheEntry != null && statusEntry != null && !statusEntry.isExpired()) {
                        if (statusEntry.ad != null && price > cacheEntry.price && price > statusEntry.ad.getPrice()) {
                            ret = true;
                        }
                    }
                }
            }
        } else if (RewardAdManager.getInstance(context.getApplicationContext()).isAdIdTracked(adId)) {
            // Check startup config description
            AdConfig info = getPlacementInfo(context, 26);
            // Check cache
            AdCacheEntry cacheEntry = AdCache.getInstance().getRewardEntry(adId);

            // check status
            AdStatusInfo statusEntry = AdStatus.getStatus(adId);

            // Applies the same decision as for id 2, but against config 26 and the reward cache
            // entry for this id.
            if (info != null && info.getAdSource(0) != null && UnityAds.isReady(getSecondaryPlacementId())) {
                if( cacheEntry == null && statusEntry == null) {
                        ret = true;
                }
                else {
                    float price = info.getAdSource(0).getPrice();
                    if (cacheEntry != null && statusEntry != null && !statusEntry.isExpired()) {
                        if (statusEntry.ad != null && price > cacheEntry.price && price > statusEntry.ad.getPrice()) {
                            ret = true;
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Sends id 2 to the config-25 placement and every other id to config 26. Unlike isReady and
     * isAdAvailable, it does not check RewardAdManager first.
     */
    public void showAd(int adId)
    {
        if (adId == 2) {
            showPrimaryAd(adId);
        } else {
            showSecondaryAd(adId);
        }
    }

    public void showPrimaryAd(int adId)
    {
        if (mActivity != null) {
            UnityAds.show(mActivity , getPrimaryPlacementId());
            // The id is stored so listener callbacks can attribute their events. Nothing is stored
            // when no Activity is held.
            mPendingAdId = adId;
        }
    }

    public void showSecondaryAd(int adId)
    {
        if (mActivity != null) {
            UnityAds.show(mActivity, getSecondaryPlacementId());
            mPendingAdId = adId;
        }
    }

    /**
     * Only asks the SDK whether the placement is loaded, unlike isAdAvailable, which also weighs
     * cache and price. Ids that are neither 2 nor tracked by RewardAdManager return false.
     */
    public boolean isReady(int adId)
    {
        boolean ready = false;
        if (mActivity != null) {
            if (adId == 2) {
                ready = UnityAds.isReady(getPrimaryPlacementId());
            } else if (RewardAdManager.getInstance(mActivity.getApplicationContext()).isAdIdTracked(adId)) {
                ready = UnityAds.isReady(getSecondaryPlacementId());
            }
        }

        return ready;
    }

    /**
     * Only ids 25 and 26 are looked up; any other id, or a null context, gives null. The lookup
     * uses the application context.
     */
    public AdConfig getPlacementInfo(Context context, int adId)
    {
        AdConfig config = null;
        if (context != null) {
            if (adId == 25) {
                if (mPlacementInfo25 == null) {
                    mPlacementInfo25 = AdConfigFinder.findAdConfig(context.getApplicationContext(), adId);
                }
                config = mPlacementInfo25;
            } else if (adId == 26) {
                if (mPlacementInfo26 == null) {
                    mPlacementInfo26 = AdConfigFinder.findAdConfig(context.getApplicationContext(), adId);
                }
                config = mPlacementInfo26;
            }
        }

        return config;
    }

    public boolean hasPlacementIds()
    {
        // True when at least one of the two placements has a non-empty id.
        return !TextUtils.isEmpty(getPrimaryPlacementId()) || !TextUtils.isEmpty(getSecondaryPlacementId());
    }
}
