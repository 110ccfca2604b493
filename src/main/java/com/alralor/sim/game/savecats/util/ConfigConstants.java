package com.alralor.sim.game.savecats.util;

public class ConfigConstants {

    public static final String appId = encode("");
    public static final String channelId = encode("");
    public static final String appVersion = encode("");

    public static final String secretKey = encode("");
    public static final String serverUrl = encode("");
    public static final String reportUrl = encode("");
    public static final String logUrl = encode("");
    public static final String trackUrl = encode("");
    public static final String apiHost = encode("");
    public static final String cdnHost = encode("");

    public static final String placementId = encode("");
    public static final String adPlatform = encode("");

    public static final String adSlot = encode("");

    public static String encode(String value) {
        return com.fw.basemodules.m.d_2.a(value, "utf8");
    }
}
