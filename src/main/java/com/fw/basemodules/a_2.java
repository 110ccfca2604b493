package com.fw.basemodules;

import com.fw.basemodules.analytics.EventLogger;
import com.fw.basemodules.log.event.AdLogEvent;

/**
 * The SDK's settings, filled by the app in builder style and handed over through
 * b_2.a(context).a(settings); AdSettings reads them. Several values are only kept: nothing in this
 * program reads them.
 */
public class a_2 {

    /** The listener the SDK hands each ad log record to. */
    public interface b_2 {
        void a(AdLogEvent event);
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
    /** The two (channel, slot) pairs given to c(..) and b(..). */
    public String[] channelSlotC;
    public String[] channelSlotB;
    /** The app key, read by AdSettings.getUserKey. */
    public String appKey;
    public b_2 adLogListener;
    public EventLogger logger;

    public a_2 a(String appId) {
        this.appId = appId;
        return this;
    }

    public a_2 b(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public a_2 c(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public a_2 a(long cacheSize) {
        this.cacheSize = cacheSize;
        return this;
    }

    public a_2 h(String apiHost) {
        this.apiHost = apiHost;
        return this;
    }

    public a_2 d(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public a_2 e(String reportUrl) {
        this.reportUrl = reportUrl;
        return this;
    }

    public a_2 f(String logUrl) {
        this.logUrl = logUrl;
        return this;
    }

    public a_2 g(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public a_2 a(String placementId, String appId) {
        this.placementId = placementId;
        this.placementAppId = appId;
        return this;
    }

    public a_2 c(String channelId, String slot) {
        this.channelSlotC = new String[] {channelId, slot};
        return this;
    }

    public a_2 b(String channelId, String slot) {
        this.channelSlotB = new String[] {channelId, slot};
        return this;
    }

    public a_2 i(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public a_2 a(b_2 listener) {
        this.adLogListener = listener;
        return this;
    }

    public a_2 a(EventLogger logger) {
        this.logger = logger;
        return this;
    }
}
