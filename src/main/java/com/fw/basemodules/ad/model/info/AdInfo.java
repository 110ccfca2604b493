package com.fw.basemodules.ad.model.info;

import android.content.Context;

/**
 * A full-screen ad about to be shown: its context and the least time that must pass between two
 * full-screen shows (AppUtils.shouldShowAd).
 */
public class AdInfo {

    private final Context context;
    private final long intervalMs;

    public AdInfo(Context context, long intervalMs) {
        this.context = context;
        this.intervalMs = intervalMs;
    }

    public Context getContext() {
        return context;
    }

    public long getIntervalMs() {
        return intervalMs;
    }
}
