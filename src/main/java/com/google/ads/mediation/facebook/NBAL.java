package com.google.ads.mediation.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * Listens to one native ad that NBUtil loads and hands it to NBUtil.showNB once it has loaded.
 */
public class NBAL implements AdListener {

    private final Context context;
    private final NativeAd nativeAd;
    private final int showType;
    private final int n;
    private final String adContainer;
    private final ArrayList<String> adAppList;

    /** adUnitId and rate2AppList belong to the load; showing does not use them. */
    public NBAL(Context context, NativeAd nativeAd, int showType, String adUnitId, int n,
                String adContainer, ArrayList<String> adAppList, ArrayList<String> rate2AppList) {
        this.context = context;
        this.nativeAd = nativeAd;
        this.showType = showType;
        this.n = n;
        this.adContainer = adContainer;
        this.adAppList = adAppList;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == nativeAd) {
            NBUtil.showNB(context, nativeAd, adContainer, showType, n, adAppList);
        }
    }
}
