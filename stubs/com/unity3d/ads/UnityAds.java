/*
 * Stand-in for the Unity Ads service (com.unity3d.ads.UnityAds), which is not rebuilt: a plain ad
 * service. Once initialized, every placement with an id is ready, and show(activity, placement)
 * plays it through start and a completed finish on the listener given to initialize.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAds {

    public enum FinishState { COMPLETED }

    public enum PlacementState { }

    public enum UnityAdsError { SHOW_ERROR }

    private static IUnityAdsExtendedListener listener;

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return listener != null;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady(String placementId) {
        return isInitialized() && !TextUtils.isEmpty(placementId);
    }

    /** The callbacks follow after show returns, on the main thread. */
    public static void show(Activity activity, final String placementId) {
        if (!isInitialized()) {
            return;
        }
        final IUnityAdsExtendedListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isReady(placementId)) {
                    target.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                    return;
                }
                target.onUnityAdsStart(placementId);
                target.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
