package com.fw.basemodules.update;

/**
 * The update config: the apps with the version code they should be at.
 */
public class UpdateConfig {

    public static class AppEntry {
        private final String packageName;
        private final int versionCode;

        public AppEntry(String packageName, int versionCode) {
            this.packageName = packageName;
            this.versionCode = versionCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
