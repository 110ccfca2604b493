package com.fw.basemodules.ad.status;

import com.fw.basemodules.ad.loader.instance.AdInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide status of the direct ads: the last ad loaded for each id until it is shown.
 */
public class AdStatus {

    private static final Map<Integer, AdStatusInfo> statuses = new ConcurrentHashMap<>();

    public static void put(int adId, AdStatusInfo info) {
        statuses.put(adId, info);
    }

    static AdStatusInfo remove(int adId) {
        return statuses.remove(adId);
    }

    /** The id's status, expired or not; null when nothing was loaded. */
    public static AdStatusInfo getStatus(int adId) {
        return statuses.get(adId);
    }

    /** The id's ad while it has not expired. */
    public static AdInstance getLoadedAd(int adId) {
        AdStatusInfo info = statuses.get(adId);
        return info != null && !info.isExpired() ? info.ad : null;
    }
}
