package com.fw.basemodules.ptoes;

import android.content.Context;
import android.net.Uri;

import com.fw.basemodules.device.DeviceUtils2;
import com.fw.basemodules.device.LocalStore;
import com.fw.basemodules.ptoer.CuEBR;
import com.fw.basemodules.referrer.ReferrerStore;

/**
 * Run once the install referrer has arrived: looks up the advertising id and keeps it with the
 * referrer's utm_source as the install ids (CuEBR).
 */
public class MgBSS {

    /** Blocks on the advertising id lookup, so run it off the main thread. */
    public static void storeInstallIds(Context context) {
        DeviceUtils2.loadAdvertisingId(context);
        String source = Uri.parse("?" + ReferrerStore.getReferrer(context)).getQueryParameter("utm_source");
        CuEBR.store(context, LocalStore.getInstance(context).getAdId(), source != null ? source : "");
    }
}
