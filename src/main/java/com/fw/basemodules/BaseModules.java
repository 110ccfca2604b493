package com.fw.basemodules;

import android.content.Context;

/**
 * The SDK's entry: BaseModules.with(context).init(settings) hands the settings the app built to
 * AdSettings.
 */
public class BaseModules {

    private final Context context;

    private BaseModules(Context context) {
        this.context = context;
    }

    public static BaseModules with(Context context) {
        return new BaseModules(context);
    }

    public void init(SdkSettings settings) {
        AdSettings.getInstance(context).settings = settings;
    }
}
