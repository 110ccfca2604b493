/*
 * Links the game engine and AdController in both directions. loadAd and showAd post their work to
 * the UI thread, while the is* queries call AdController directly on the caller's thread. The on*
 * and record methods send messages back through UnityPlayer.UnitySendMessage to the object named
 * "AdBridge(Clone)". Each ad event carries the ad id as a decimal string.
 */
package com.alralor.sim.game.savecats.adbridge;

import android.util.Log;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.ad.transferflows.data.TransferFlowProvider;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class UnityAdBridge {

    /**
     * The call is posted, so this method returns before the load starts. It is silently dropped
     * when no player activity exists.
     */
    public static void loadAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.load(adId);
            }
        });
    }

    public static void showAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.show(adId);
            }
        });
    }

    /**
     * Answers on the calling thread without posting, so the result reflects the state at call
     * time.
     */
    public static boolean isAdLoaded(int adId) {
        return AdController.isLoaded(adId);
    }

    public static boolean isAdLoadedWhenShow(int adId) {
        return AdController.isLoadedWhenShow(adId);
    }

    public static boolean isLoadAdOnVideoClose(int adId) {
        return AdController.isLoadAdOnVideoClose(adId);
    }

    // Send message to Unity, start
    public static void onAdFailure(int adId) {
        // The message argument is the id as text, so id 7 is sent as "7".
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnAdFailure", String.valueOf(adId));
    }

    public static void onAdLoaded(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnAdLoaded", String.valueOf(adId));
    }

    public static void onAdRewarded(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnAdRewarded", String.valueOf(adId));
    }

    public static void onAdClicked(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnAdClicked", String.valueOf(adId));
    }

    public static void onAdClosed(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnAdClosed", String.valueOf(adId));
    }

    /**
     * The record messages carry no id, so they send an empty string.
     */
    public static void pauseRecord() {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "PauseRecord", "");
    }

    public static void resumeRecord() {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "ResumeRecord", "");
    }

    public static void stopRecord() {
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "StopRecord", "");
    }

    // Send message to Unity, end
    public static void logMsg(final String message) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("zf_bug", message);
            }
        });
    }

    /**
     * Runs action on the UI thread of sPlayerActivity. When that field is null, nothing runs and
     * the caller gets no sign of it. Any Exception from action is printed and swallowed so it does
     * not escape on the UI thread.
     */
    private static void runSafelyOnUiThread(final Runnable action) {
        if (UnityPlayerActivity.sPlayerActivity != null) {
            UnityPlayerActivity.sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        action.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Takes its context from AdSettings, not from MyApplication, and returns the provider's ads as
     * a JSON string.
     */
    public static String getTransferFlowAds() {
        TransferFlowProvider provider = TransferFlowProvider.getInstance(AdSettings.getAppContext());
        return provider.getAdsJson();
    }
}
