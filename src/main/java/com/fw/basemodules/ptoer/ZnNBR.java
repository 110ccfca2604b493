/*
 * Handles notification-click broadcasts with the action "com.fw.wp.action.ntfclk" and routes them
 * by the "nid" extra. Id 124 reports a click stat and opens a detail screen for the parcelled
 * AppleBean. Id 1999 launches the app named in "pkg" and shows a ContentPage for the "key" page
 * type. Any other id, another action or an empty action does nothing.
 */
package com.fw.basemodules.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fw.basemodules.ad.notification.DetailLauncher;
import com.fw.basemodules.ad.notification.NotificationStats;
import com.fw.basemodules.device.AppUtils;
import com.fw.basemodules.west.AppleBean;
import com.fw.basemodules.wp.ContentPage;

public class ZnNBR extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // A missing "nid" extra reads as 0, which matches neither case.
            int id = intent.getIntExtra("nid", 0);
            String pkg = intent.getStringExtra("pkg");
            String pageType = intent.getStringExtra("key");

            if (TextUtils.equals(action, "com.fw.wp.action.ntfclk")) {
                switch (id) {
                    case 124:
                        handleNotificationClick(context, intent);
                        break;

                    case 1999:
                        openContentPage(context, pkg, pageType);
                        break;
                }
            }
        }
    }

    private void openContentPage(Context context, String pkg, String pageType) {
        // Both the package and the page type must be non-empty, otherwise nothing happens.
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(pageType)) {
            // The ContentPage is shown only when launchApp reports that the app started.
            if (AppUtils.launchApp(context, pkg)) {
                ContentPage contentPage =
                    new ContentPage(context, pageType, pkg, 3, null);
                contentPage.show();
            }
        }
    }

    private void handleNotificationClick(Context context, Intent intent) {
        // The click is reported before the bean is read, so it is counted even when no AppleBean
        // is attached.
        NotificationStats.report(context, "fn_notify_click", String.valueOf(NotificationStats.getState(context)));
        AppleBean bean = intent.getParcelableExtra("fnda");
        if (bean != null) {
            DetailLauncher detailLauncher =
                new DetailLauncher(context, true, null, bean.id, 0L, 3, false, null);
            detailLauncher.launch();
        }
    }

}
