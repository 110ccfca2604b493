/*
 * Handles package-added broadcasts for installs saved in InstallRecordStore. It tracks an install
 * with the record's channel, offer and type, deletes the record, schedules an open through
 * OpenScheduler when the open time is positive, and reports an extra event for type 100. Packages
 * with no record are ignored.
 */
package com.fw.basemodules.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.ad.tracking.AdImpressionTracker;
import com.fw.basemodules.ad.transferflows.OpenScheduler;
import com.fw.basemodules.ad.transferflows.data.InstallRecord;
import com.fw.basemodules.ad.transferflows.data.InstallRecordStore;

public class FeIR extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getData() != null && 
                    intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
            // getSchemeSpecificPart returns the name without the "package:" scheme, so no
            // substring is needed here.
            String pkgName = intent.getData().getSchemeSpecificPart();
            if(pkgName != null && !pkgName.isEmpty()){
                InstallRecord install = InstallRecordStore.find(context, pkgName);
                if(install != null){
                    AdImpressionTracker.track(context, "tr", "inst", "tr", Integer.parseInt(install.channel),
                            install.offerId, install.type);
                    InstallRecordStore.delete(context, install.id);
                    // openTime is stored as a string; a parsed value of 0 or less skips
                    // scheduling, and the unparsed string is what OpenScheduler receives.
                    int openTime = Integer.parseInt(install.openTime);
                    if(openTime > 0){
                        OpenScheduler.schedule(context, install.target, install.openTime,
                                install.name, install.extra);
                    }
                    if(install.type == 100){
                        AdSettings.getInstance(context).reportEvent("ig_float_ads", "install", pkgName);
                    }
                }
            }
        }
    }

}
