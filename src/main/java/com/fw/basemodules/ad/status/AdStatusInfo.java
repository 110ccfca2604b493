package com.fw.basemodules.ad.status;

import com.fw.basemodules.ad.loader.instance.AdInstance;
import com.fw.basemodules.ad.loader.model.AdAdapter;

/**
 * The ad a direct request loaded for an id, with the adapter that shows it.
 */
public class AdStatusInfo {

    public final AdInstance ad;
    final AdAdapter adapter;

    public AdStatusInfo(AdAdapter adapter) {
        this.ad = adapter.ad;
        this.adapter = adapter;
    }

    public boolean isExpired() {
        return ad.isExpired();
    }
}
