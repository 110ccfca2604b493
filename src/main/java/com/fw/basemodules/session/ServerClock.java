/*
 * Stores license and window values in default SharedPreferences and keeps an in-memory server
 * clock. markSynced pairs a server epoch with elapsedRealtime at that moment. currentServerTime
 * then adds the monotonic time since, so changes to the device wall clock do not shift it.
 * TimeWindow reads the "TSV" and "TEV" keys written here.
 */
package com.fw.basemodules.session;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.fw.basemodules.AdSettings;

public class ServerClock {

    public static boolean synced = false;
    public static long serverTimeMs = 0L;
    public static long elapsedBaseMs = 0L;

    public static SharedPreferences.Editor editor() {
        return PreferenceManager
                .getDefaultSharedPreferences(AdSettings.getAppContext())
                .edit();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager
                .getDefaultSharedPreferences(AdSettings.getAppContext());
    }

    public static void saveLicense(String deviceId,
                                   String filterGroup,
                                   long startVip,
                                   long endVip) {
        SharedPreferences.Editor e = editor();
        e.putString("DIU", deviceId);
        e.putString("FILG", filterGroup);
        // Inputs are epoch seconds and are stored as milliseconds to match currentServerTime, so
        // 1000 becomes 1000000. "CLTV" records the local time of the save.
        e.putLong("TSV", startVip * 1000L);
        e.putLong("TEV", endVip * 1000L);
        e.putLong("CLTV", System.currentTimeMillis());

        // apply writes to disk in the background, but readers of these preferences see the new
        // values at once.
        e.apply();
    }

    public static String getFilterGroup() {
        return prefs().getString("FILG", "");
    }

    /**
     * Updates only the window and the save time, leaving the device id and filter group as they
     * were.
     */
    public static void saveTimeWindow(long startVip, long endVip) {
        SharedPreferences.Editor e = editor();
        e.putLong("TSV", startVip * 1000L);
        e.putLong("TEV", endVip * 1000L);
        e.putLong("CLTV", System.currentTimeMillis());
        e.apply();
    }

    public static boolean isAvailable() {
        return true;
    }

    /**
     * 网络同步成功。
     * @param epochSeconds 服务器 epoch 秒
     */
    public static void markSynced(long epochSeconds) {
        // Example: with epochSeconds 100 and elapsedRealtime 5000 ms, a call 2000 ms later returns
        // 100000 + 2000 = 102000.
        serverTimeMs = epochSeconds * 1000L;
        elapsedBaseMs = SystemClock.elapsedRealtime();
        synced = true;
    }

    /** 每次网络同步前清理标记 */
    public static void clearSync() {
        synced = false;
    }

    /** 返回当前服务器时间戳（毫秒），未同步返回 0 */
    public static long currentServerTime() {
        // Returns 0 rather than an estimate, so TimeWindow sees any window as inactive before a
        // sync.
        if (!synced) return 0L;
        long elapsed = SystemClock.elapsedRealtime() - elapsedBaseMs;
        return serverTimeMs + elapsed;
    }

}
