package com.fw.basemodules.channel;

import android.content.Context;

import com.fw.basemodules.AdSettings;

public class ChannelHelper {

    /** The channel the app gave the SDK (SdkSettings.setChannelId); null before the settings are handed over. */
    public static String getChannel(Context context) {
        return AdSettings.getInstance(context).getSettings().channelId;
    }
}
