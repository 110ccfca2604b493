package com.fw.basemodules.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

/**
 * The SDK's store on the device, kept in its own SharedPreferences. Install times, installer and
 * storage come from the system; the install version is the app's version code recorded the first
 * time the store is opened.
 */
public class LocalStore {

    private final Context context;
    private final SharedPreferences prefs;

    /** A view of the store; every view of one app reads and writes the same preferences. */
    public static LocalStore getInstance(Context context) {
        return new LocalStore(context);
    }

    private LocalStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("fw_local_store", Context.MODE_PRIVATE);
        if (!prefs.contains("install_version")) {
            prefs.edit().putInt("install_version", DeviceUtils2.getAppVersionCode(context)).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getAdId() {
        return prefs.getString("ad_id", "");
    }

    public void setAdInfo(String adId, boolean limitAdTracking) {
        prefs.edit().putString("ad_id", adId).putBoolean("limit_ad_tracking", limitAdTracking).apply();
    }

    /** Once a launch: the launch before becomes the last login, and this one is kept for the next. */
    public void recordLogin() {
        prefs.edit().putLong("last_login_time", prefs.getLong("login_time", 0))
                .putLong("login_time", System.currentTimeMillis() / 1000).apply();
    }

    /** In seconds, the launch before this one; 0 when none is stored. */
    public long getLastLoginTime() {
        return prefs.getLong("last_login_time", 0);
    }

    public String getSource() {
        return prefs.getString("source", "");
    }

    public String getDeviceSettingId() {
        return prefs.getString("device_setting_id", "");
    }

    public int getInstallStep() {
        return prefs.getInt("install_step", 0);
    }

    public int getInstallVersion() {
        return prefs.getInt("install_version", 0);
    }

    /** In milliseconds; 0 when the app's own package is not found. */
    public long getFirstInstallTime() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.firstInstallTime : 0;
    }

    /** In milliseconds; 0 when the app's own package is not found. */
    public long getLastUpdateTime() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.lastUpdateTime : 0;
    }

    /** The package that installed the app, "" when unknown. */
    public String getInstallerSource() {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer != null ? installer : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Free bytes of the data partition. */
    public long getAvailableStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** Size in bytes of the data partition. */
    public long getTotalStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
