/*
 * Stand-in for the Facebook Audience Network's native ad (com.facebook.ads.NativeAd), a service
 * that is not rebuilt: loadAd() fills every placement and reports it loaded to the listener, after
 * the call returns, on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {

    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded(NativeAd.this);
                }
            });
        }
    }
}
