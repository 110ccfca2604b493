package com.fw.basemodules.config.model;

import java.util.List;

/**
 * The placement config of one ad id: whether it is served, its weight, its ad type (1 native, 2
 * interstitial, 3 rewarded video), whether showing it rewards, and the sources asked for a fill in
 * order.
 */
public class AdConfig {

    private int adId;
    private boolean enabled;
    private int weight;
    private int adType;
    private boolean reward;
    private List<AdSource> sources;

    public int getAdId() {
        return adId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getWeight() {
        return weight;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isReward() {
        return reward;
    }

    private int getSourceCount() {
        return sources == null ? 0 : sources.size();
    }

    /** Null when there is no source at index i. */
    public AdSource getAdSource(int i) {
        return i >= 0 && i < getSourceCount() ? sources.get(i) : null;
    }
}
