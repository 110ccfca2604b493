/*
 * Listens for package-added broadcasts. When the new package matches a pending install held by
 * PendingInstallManager, it posts an InstallEvent on the default EventBus and then removes that
 * pending entry by its id. Broadcasts with other actions, no data URI or no matching entry are
 * ignored.
 */
package com.fw.basemodules.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.event.InstallEvent;
import com.fw.basemodules.ad.install.PendingInstallManager;

import de.greenrobot.event.EventBus;

public class CoAIR extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String actionString = intent.getAction();
            if (actionString.equals(Intent.ACTION_PACKAGE_ADDED)
                    && intent.getData() != null) {
                String dataString = intent.getData().toString();
                // The data URI has the form "package:<name>", and substring(8) drops that
                // eight-character prefix, so "package:com.example.app" yields "com.example.app".
                if (dataString.startsWith("package:")) {
                    String packageName = dataString.substring(8);
                    PendingInstallManager.InstallInfo installInfo =
                            PendingInstallManager.getInstance(context).findByPackage(packageName);
                    if (installInfo != null) {
                        InstallEvent event = new InstallEvent(installInfo);
                        EventBus.getDefault().post(event);
                        PendingInstallManager.getInstance(context).remove(installInfo.id);
                    }

                }

            }
        }
    }

}
