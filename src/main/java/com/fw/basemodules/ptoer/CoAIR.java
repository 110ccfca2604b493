package com.fw.basemodules.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.event.InstallEvent;
import com.fw.basemodules.ad.install.PendingInstallManager;

import de.greenrobot.event.EventBus;

/**
 * On a package install, posts an InstallEvent for a matching pending install and then removes that
 * entry. Packages without an entry are ignored.
 */
public class CoAIR extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String actionString = intent.getAction();
            if (actionString.equals(Intent.ACTION_PACKAGE_ADDED)
                    && intent.getData() != null) {
                String packageInfo = intent.getData().toString();
                if (packageInfo.startsWith("package:")) {
                    // 8 is the length of "package:", leaving only the package name.
                    String packageName = packageInfo.substring(8);
                    PendingInstallManager.InstallInfo inforbean =
                            PendingInstallManager.getInstance(context).findByPackage(packageName);
                    if (inforbean != null) {
                        InstallEvent mb = new InstallEvent(inforbean);
                        EventBus.getDefault().post(mb);
                        // The entry is removed right after the event is posted, so each pending
                        // install is reported at most once.
                        PendingInstallManager.getInstance(context).remove(inforbean.id);
                    }

                }

            }
        }
    }

}
