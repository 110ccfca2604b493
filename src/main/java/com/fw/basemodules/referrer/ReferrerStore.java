package com.fw.basemodules.referrer;

import android.content.Context;
import android.preference.PreferenceManager;

public class ReferrerStore {

    /** The install referrer that ReferrerTrackingReceiver kept, "" when none arrived. */
    public static String getReferrer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("INSTALL_REFERRER_BACKUP", "");
    }
}
