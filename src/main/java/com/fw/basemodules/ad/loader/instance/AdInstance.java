package com.fw.basemodules.ad.loader.instance;

import com.fw.basemodules.config.model.AdConfig;

/**
 * One filled ad: the ad id it was loaded for, its config, the placement that filled it and its
 * price. A fill is served for an hour after it was loaded.
 */
public class AdInstance {

    public static final long EXPIRE_MS = 60 * 60 * 1000L;

    public final int adId;
    public final AdConfig config;
    public final String placementId;
    private final float price;
    private final long loadTime = System.currentTimeMillis();

    public AdInstance(int adId, AdConfig config, String placementId, float price) {
        this.adId = adId;
        this.config = config;
        this.placementId = placementId;
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadTime > EXPIRE_MS;
    }
}
