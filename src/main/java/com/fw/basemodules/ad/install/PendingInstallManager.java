package com.fw.basemodules.ad.install;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The installs an ad click is waiting for, kept in the preferences file "pending_installs" as
 * id -> package name. CoAIR reports each one once its package is installed.
 */
public class PendingInstallManager {

    public static final String PREFS = "pending_installs";

    private final SharedPreferences prefs;

    public static class InstallInfo {
        public final String id;
        public final String packageName;

        InstallInfo(String id, String packageName) {
            this.id = id;
            this.packageName = packageName;
        }
    }

    /** A view of the shared store; every instance reads and writes the same preferences. */
    public static PendingInstallManager getInstance(Context context) {
        return new PendingInstallManager(context.getApplicationContext());
    }

    private PendingInstallManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public InstallInfo findByPackage(String packageName) {
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (packageName.equals(entry.getValue())) {
                return new InstallInfo(entry.getKey(), packageName);
            }
        }
        return null;
    }

    public void remove(String id) {
        prefs.edit().remove(id).apply();
    }
}
