package com.fw.basemodules.ad.loader.model;

import com.fw.basemodules.ad.loader.instance.AdInstance;

/**
 * What a direct request loaded.
 */
public class AdLoadResult {

    public final AdInstance ad;

    public AdLoadResult(AdInstance ad) {
        this.ad = ad;
    }
}
