package com.fw.basemodules.ad.status;

import com.fw.basemodules.ad.loader.instance.AdInstance;

/**
 * Price and show of the direct ads kept in AdStatus.
 */
public class AdHelper {

    /** The price of the id's loaded direct ad, 0 when there is none. */
    public static double getPrice(int adId) {
        AdInstance ad = AdStatus.getLoadedAd(adId);
        return ad != null ? ad.getPrice() : 0;
    }

    /** Shows the id's loaded direct ad once; false when there is none. */
    public static boolean show(int adId) {
        if (AdStatus.getLoadedAd(adId) == null) {
            return false;
        }
        AdStatusInfo info = AdStatus.remove(adId);
        return info != null && info.adapter.show(null);
    }
}
