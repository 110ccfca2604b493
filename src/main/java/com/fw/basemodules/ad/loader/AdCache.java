package com.fw.basemodules.ad.loader;

import com.fw.basemodules.ad.loader.instance.AdInstance;
import com.fw.basemodules.ad.loader.model.AdCacheEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of the ads AdRequest loaded, one entry per ad id. Rewarded ads are shared:
 * an id without an entry of its own is served the cached ad of a rewarded placement.
 */
public class AdCache {

    private static final AdCache instance = new AdCache();

    private final Map<Integer, AdCacheEntry> entries = new ConcurrentHashMap<>();

    public static AdCache getInstance() {
        return instance;
    }

    public void putEntry(int adId, AdCacheEntry entry) {
        entries.put(adId, entry);
    }

    AdCacheEntry removeEntry(int adId) {
        return entries.remove(adId);
    }

    /** The id's own entry, else the shared rewarded entry. */
    public AdCacheEntry getEntry(int adId) {
        AdCacheEntry entry = entries.get(adId);
        return entry != null ? entry : getRewardEntry(adId);
    }

    /** The id's own ad while it has not expired. */
    public AdInstance getLoadedAd(int adId) {
        AdCacheEntry entry = entries.get(adId);
        return entry != null && !entry.adapter.ad.isExpired() ? entry.adapter.ad : null;
    }

    /** The id's own entry when it does not reward. */
    public AdCacheEntry getInterstitialEntry(int adId) {
        AdCacheEntry entry = entries.get(adId);
        return entry != null && !entry.adapter.ad.config.isReward() ? entry : null;
    }

    /** The id's own rewarded entry, else the first other rewarded one. */
    public AdCacheEntry getRewardEntry(int adId) {
        AdCacheEntry own = entries.get(adId);
        if (own != null && own.adapter.ad.config.isReward()) {
            return own;
        }
        for (AdCacheEntry entry : entries.values()) {
            if (entry.adapter.ad.config.isReward()) {
                return entry;
            }
        }
        return null;
    }
}
