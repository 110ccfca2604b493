package com.fw.basemodules.ad.loader.model;

import android.content.Context;

import com.fw.basemodules.ad.loader.instance.AdInstance;
import com.fw.basemodules.ad.loader.listener.AdListener;

import standin.ads.AdNetwork;

/**
 * The adapter of a native ad (ad type 1). After a show, AdController puts a native ad's cache
 * entry back under id 15.
 */
public class NativeAdAdapter extends AdAdapter {

    public NativeAdAdapter(Context context, AdInstance ad, AdNetwork.Fill fill, AdListener listener) {
        super(context, ad, fill, listener);
    }
}
