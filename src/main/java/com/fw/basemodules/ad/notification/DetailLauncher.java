package com.fw.basemodules.ad.notification;

import android.content.Context;

import com.fw.basemodules.device.DeviceUtils2;

/**
 * Opens an app's detail page in the store, through the market link, in a new task.
 */
public class DetailLauncher {

    private final Context context;
    private final String packageName;

    /**
     * newTask, referrer, adId, source, silent and clickUrl describe the ad that led here; opening
     * does not use them.
     */
    public DetailLauncher(Context context, boolean newTask, String referrer, String packageName,
                          long adId, int source, boolean silent, String clickUrl) {
        this.context = context;
        this.packageName = packageName;
    }

    public void launch() {
        DeviceUtils2.openMarketUrl(context, packageName);
    }
}
