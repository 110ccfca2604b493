/*
 * Holds three fixed encoded strings and returns them through StringEncoder.decode with charset
 * "utf8", so encode() is a call to decode. getCurrentUserKey forwards to the AdSettings singleton
 * for the application context.
 */
package com.fw.basemodules.session;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.device.StringEncoder;

public class EncodedValues {

    /**
     * These fields are public and mutable, so each getter returns the value set at the moment it
     * is called.
     */
    public static String primaryValue = "dXNlci9sb2dpbi9jb2Rl";
    public static String secondaryValue = "dXNlci9jaGVjaw==";
    public static String encodedHash = "NTUyNWIxYzgwMTM4MTY1ZjQwMmY1NTZjNjM0YjVkNjA=";

    public static String encode(String value) {
        return StringEncoder.decode(value, "utf8");
    }

    public static String getCurrentUserKey() {
        return AdSettings.getInstance(AdSettings.getAppContext()).getUserKey();
    }

    public static String getPrimaryValue() {
        return encode(primaryValue);
    }

    public static String getSecondaryValue() {
        return encode(secondaryValue);
    }

    public static String getEncodedHash() {
        return encode(encodedHash);
    }
}
