package com.fw.basemodules.ad.loader.listener;

import com.fw.basemodules.ad.loader.instance.AdInstance;
import com.fw.basemodules.ad.loader.model.AdLoadResult;

import org.json.JSONObject;

/**
 * Callbacks of one ad request, on the main thread: the load (started, per-source errors, loaded or
 * failed) and later the show of what it loaded (displayed, clicked, rewarded, closed).
 */
public interface AdListener {
    void onRequestStarted();

    void onAdDisplayed(AdInstance adInstance);

    void onAdClicked(AdInstance adInstance);

    void onRequestError(int source, String excChain, String msg);

    void onAdLoaded(AdInstance adInstance);

    void onResultLoaded(AdLoadResult adLoadResult);

    void onAdEvent(AdInstance adInstance, int code, JSONObject value);

    void onAdFailed(int errorCode);

    void onRewarded();

    void onClosed();
}
