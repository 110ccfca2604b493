/*
 * Reports whether the server clock lies in the window stored in milliseconds under "TSV" and
 * "TEV", with the start included and the end excluded.
 */
package com.fw.basemodules.session;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fw.basemodules.AdSettings;

public class TimeWindow {
    public static boolean isInTimeWindow() {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(AdSettings.getAppContext());
        long start = prefs.getLong("TSV", 0L);
        long end = prefs.getLong("TEV", 0L);

        // An unset start or end means there is no window.
        if (start == 0L || end == 0L) return false;

        long now = ServerClock.currentServerTime();
        return now >= start && now < end;
    }
}
