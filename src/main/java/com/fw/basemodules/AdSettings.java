package com.fw.basemodules;

import android.content.Context;

/**
 * The SDK's settings for the app: what the app handed over through BaseModules (see SdkSettings),
 * and the app's context.
 */
public class AdSettings {

    /** The server path that answers the server time. */
    private static final String TIME_PATH = "time";

    private static AdSettings instance;
    private static Context appContext;

    SdkSettings settings = new SdkSettings();

    public static synchronized AdSettings getInstance(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (instance == null) {
            instance = new AdSettings();
        }
        return instance;
    }

    /** The app's context, known once the SDK has been given any context; null before. */
    public static Context getAppContext() {
        return appContext;
    }

    public SdkSettings getSettings() {
        return settings;
    }

    /** The SDK's server address, the host given to SdkSettings.setApiHost. */
    public String getBaseUrl() {
        return settings.apiHost;
    }

    public String getTimePath() {
        return TIME_PATH;
    }

    public String getUserKey() {
        return settings.appKey;
    }

    /** Hands the event to the app's analytics listener, if one was given. */
    public void reportEvent(String category, String section, String value) {
        if (settings.logger != null) {
            settings.logger.log(category, section, value);
        }
    }
}
