package com.fw.basemodules.ad.loader.model;

import android.content.Context;
import android.view.ViewGroup;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.SdkSettings;
import com.fw.basemodules.ad.loader.instance.AdInstance;
import com.fw.basemodules.ad.loader.listener.AdListener;
import com.fw.basemodules.log.event.AdLogEvent;

import standin.ads.AdNetwork;

/**
 * Shows one filled ad through the network that filled it and reports the show to the listener of
 * the request that loaded it: displayed, rewarded where the ad's placement rewards, closed. Each
 * display is logged to the app's ad log listener.
 */
public class AdAdapter {

    public final AdInstance ad;
    private final Context context;
    private final AdNetwork.Fill fill;
    private final AdListener listener;

    public AdAdapter(Context context, AdInstance ad, AdNetwork.Fill fill, AdListener listener) {
        this.context = context;
        this.ad = ad;
        this.fill = fill;
        this.listener = listener;
    }

    /**
     * Returns false for an expired ad. Without a container the ad is shown full screen. The
     * callbacks follow after this returns.
     */
    public boolean show(ViewGroup container) {
        if (ad.isExpired()) {
            return false;
        }
        AdNetwork.show(fill, new AdNetwork.ShowCallback() {
            @Override
            public void onShown() {
                listener.onAdDisplayed(ad);
                logDisplay();
            }

            @Override
            public void onCompleted() {
                if (ad.config.isReward()) {
                    listener.onRewarded();
                }
            }

            @Override
            public void onClosed() {
                listener.onClosed();
            }
        });
        return true;
    }

    private void logDisplay() {
        SdkSettings.AdLogListener logListener = AdSettings.getInstance(context).getSettings().adLogListener;
        if (logListener != null) {
            AdLogEvent event = new AdLogEvent();
            event.placement = ad.placementId;
            event.adType = ad.config.getAdType();
            event.sdkAdId = ad.adId;
            logListener.onAdLog(event);
        }
    }
}
