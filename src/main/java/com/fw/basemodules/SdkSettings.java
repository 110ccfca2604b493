package com.fw.basemodules;

import com.fw.basemodules.analytics.EventLogger;
import com.fw.basemodules.log.event.AdLogEvent;

/**
 * The SDK's settings, filled by the app in builder style and handed over through
 * BaseModules.with(context).init(settings); AdSettings reads them. Several values are only kept:
 * nothing in this program reads them.
 */
public class SdkSettings {

    /** The listener the SDK hands each ad log record to. */
    public interface AdLogListener {
        void onAdLog(AdLogEvent event);
    }

    public String appId;
    public String channelId;
    public String appVersion;
    public long cacheSize;
    /** The SDK's server address, read by AdSettings.getBaseUrl. */
    public String apiHost;
    public String serverUrl;
    public String reportUrl;
    public String logUrl;
    public String secretKey;
    public String placementId;
    public String placementAppId;
    /** The two (channel, slot) pairs, in the order the app gives them. */
    public String[] firstChannelSlot;
    public String[] secondChannelSlot;
    /** The app key, read by AdSettings.getUserKey. */
    public String appKey;
    public AdLogListener adLogListener;
    public EventLogger logger;

    public SdkSettings setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public SdkSettings setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public SdkSettings setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SdkSettings setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }

    public SdkSettings setApiHost(String apiHost) {
        this.apiHost = apiHost;
        return this;
    }

    public SdkSettings setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public SdkSettings setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
        return this;
    }

    public SdkSettings setLogUrl(String logUrl) {
        this.logUrl = logUrl;
        return this;
    }

    public SdkSettings setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public SdkSettings setPlacement(String placementId, String appId) {
        this.placementId = placementId;
        this.placementAppId = appId;
        return this;
    }

    public SdkSettings setFirstChannelSlot(String channelId, String slot) {
        this.firstChannelSlot = new String[] {channelId, slot};
        return this;
    }

    public SdkSettings setSecondChannelSlot(String channelId, String slot) {
        this.secondChannelSlot = new String[] {channelId, slot};
        return this;
    }

    public SdkSettings setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public SdkSettings setAdLogListener(AdLogListener listener) {
        this.adLogListener = listener;
        return this;
    }

    public SdkSettings setEventLogger(EventLogger logger) {
        this.logger = logger;
        return this;
    }
}
