/*
 * Thin static wrappers over the app's default SharedPreferences, with one put and one get per
 * value type. Each put opens a fresh editor and commits with apply, so the new value is readable
 * at once while the disk write happens in the background. Getters return the caller's default when
 * a key is absent, except getLong, whose default is fixed.
 */
package com.alralor.sim.game.savecats.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;

public class PreferenceHelper {
    public static String LEVEL_VERSION_TIME_KEY = "lvl_version_time";

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public static boolean getBoolean(Context context, String key,
                                              boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, defValue);
    }


    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "" when the key is absent and null when reading it as a String fails, for example
     * when the key holds another type. Callers must handle both results.
     */
    public static String getString(Context context, String key) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(key, "");
        } catch (Exception e) {
            // -1 is reported when the stored value is not an int either or cannot be read.
            int result = -1;
            try {
                result = PreferenceManager.getDefaultSharedPreferences(context)
                        .getInt(key, -1);
            } catch (Exception e2) {

            }
            // Logs an sp_bug event with the key and the int found under it, before null is
            // returned. For example, a key holding int 7 sends ("sp_bug", key, "7").
            AnalyticsHelper.getInstance(context).sendEvent("sp_bug", key, String.valueOf(result));
        }

        return null;
    }


    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putLong(key, value);
        editor.apply();
    }


    /**
     * The default is fixed at 0L. Reading a key stored as another type throws ClassCastException,
     * unlike getString, which catches the failure.
     */
    public static long getLong(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(key, 0L);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putInt(key, value);
        editor.apply();
    }


    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putFloat(key, value);
        editor.apply();
    }


    public static float getFloat(Context context, String key,
                                          float defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getFloat(key, defValue);
    }
}
