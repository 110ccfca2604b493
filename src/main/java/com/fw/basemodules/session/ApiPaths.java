package com.fw.basemodules.session;

import com.fw.basemodules.AdSettings;

/**
 * Where the licence requests go: the SDK's server address, and the login and check paths that
 * EncodedValues keeps (sent as the text it holds).
 */
public class ApiPaths {

    public static String getBaseUrl() {
        return AdSettings.getInstance(AdSettings.getAppContext()).getBaseUrl();
    }

    public static String getLoginPath() {
        return EncodedValues.getPrimaryValue();
    }

    public static String getCheckPath() {
        return EncodedValues.getSecondaryValue();
    }
}
