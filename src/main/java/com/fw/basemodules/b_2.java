package com.fw.basemodules;

import android.content.Context;

/**
 * The SDK's entry: b_2.a(context).a(settings) hands the settings the app built to AdSettings.
 */
public class b_2 {

    private final Context context;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public void a(a_2 settings) {
        AdSettings.getInstance(context).settings = settings;
    }
}
