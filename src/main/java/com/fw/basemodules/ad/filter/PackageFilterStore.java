package com.fw.basemodules.ad.filter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads a package's filter state from the package manager.
 */
public class PackageFilterStore {

    /** Null when the package is not installed. */
    public static PackageFilter get(Context context, String pkg) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            return new PackageFilter(info.applicationInfo != null && info.applicationInfo.enabled ? 1 : 0,
                    info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
