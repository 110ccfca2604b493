package com.fw.basemodules.ptoer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The install ids the SDK keeps: the advertising id and the install source, as MgBSS stored them
 * once the install referrer arrived. They live in LocalStore's preferences, under its keys.
 */
public class CuEBR {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fw_local_store", Context.MODE_PRIVATE);
    }

    /** {advertising id, source}; both "" until stored. */
    public static String[] getStoredIds(Context context) {
        SharedPreferences prefs = prefs(context);
        return new String[] {prefs.getString("ad_id", ""), prefs.getString("source", "")};
    }

    public static void store(Context context, String adId, String source) {
        prefs(context).edit().putString("ad_id", adId).putString("source", source).apply();
    }
}
