/*
 * Holds the SDK and server settings as static constants computed once at class load, each passed
 * through encode; the address fields go through host, so a savecats.server system property can
 * replace them.
 */
package com.alralor.sim.game.savecats.util;

public class ConfigConstants {

    public static final String appId = encode("");
    public static final String channelId = encode("");
    public static final String appVersion = encode("");

    public static final String secretKey = encode("");
    /**
     * These are static final, so the property is read when the class loads, and setting it later
     * changes nothing.
     */
    public static final String serverUrl = host("");
    public static final String reportUrl = host("");
    public static final String logUrl = host("");
    public static final String trackUrl = host("");
    public static final String apiHost = host("");
    public static final String cdnHost = host("");

    public static final String placementId = host("");
    public static final String adPlatform = encode("");

    public static final String adSlot = encode("");

    /**
     * The base address: the system property savecats.server (a base URL such as
     * http://127.0.0.1:PORT/) when it is set, else the given value.
     */
    public static String host(String value) {
        String server = System.getProperty("savecats.server");
        return server != null ? server : encode(value);
    }

    public static String encode(String value) {
        return com.fw.basemodules.device.StringEncoder.decode(value, "utf8");
    }
}
