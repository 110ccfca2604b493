package com.fw.basemodules.ad.loader.model;

/**
 * A cached ad: the adapter that shows it and its price.
 */
public class AdCacheEntry {

    public final AdAdapter adapter;
    public final float price;

    public AdCacheEntry(AdAdapter adapter) {
        this.adapter = adapter;
        this.price = adapter.ad.getPrice();
    }
}
