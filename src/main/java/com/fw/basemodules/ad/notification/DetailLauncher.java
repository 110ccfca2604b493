package com.fw.basemodules.ad.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's detail page in the store: the market link for the package, with the referrer
 * when one is given, or the web page when no store app takes it.
 */
public class DetailLauncher {

    private final Context context;
    private final boolean newTask;
    private final String referrer;
    private final String packageName;

    /** adId, source, silent and clickUrl describe the ad that led here; opening does not use them. */
    public DetailLauncher(Context context, boolean newTask, String referrer, String packageName,
                          long adId, int source, boolean silent, String clickUrl) {
        this.context = context;
        this.newTask = newTask;
        this.referrer = referrer;
        this.packageName = packageName;
    }

    public void launch() {
        String query = "details?id=" + packageName
                + (TextUtils.isEmpty(referrer) ? "" : "&referrer=" + Uri.encode(referrer));
        if (!open("market://" + query)) {
            open("https://play.google.com/store/apps/" + query);
        }
    }

    private boolean open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
