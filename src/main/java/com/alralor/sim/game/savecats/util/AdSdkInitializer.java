/*
 * Configures and starts the ad SDK: init builds one SdkSettings from ConfigConstants, attaches
 * listeners that forward the SDK's ad logs and analytics events to the app's own tracking helpers,
 * registers a screen trigger receiver, and then hands the settings to BaseModules. The context
 * given to the constructor is kept and used by every callback, so it must stay valid as long as
 * the SDK may call back. Both listeners are set on the settings before BaseModules init receives
 * them.
 */
package com.alralor.sim.game.savecats.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fw.basemodules.BaseModules;
import com.fw.basemodules.SdkSettings;
import com.fw.basemodules.ad.trigger.ScreenTriggerReceiver;
import com.fw.basemodules.ad.trigger.ScreenTriggerRegistrar;
import com.fw.basemodules.analytics.EventLogger;
import com.fw.basemodules.log.event.AdLogEvent;
import com.alralor.sim.game.savecats.ads.TrackAdUtils;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.analytics.FirebaseAnalyticsHelper;

public class AdSdkInitializer {

    private Context appContext;

    public AdSdkInitializer(Context context) {
        appContext = context;
    }

    public void init() {
        // The cache size is 50 × 1024 × 1024 = 52,428,800 bytes; the L suffix makes the product a
        // long.
        SdkSettings settings = new SdkSettings().setAppId(ConfigConstants.appId).setChannelId(ConfigConstants.channelId).setAppVersion(ConfigConstants.appVersion)
                .setCacheSize(50L * 1024 * 1024)
                .setApiHost(ConfigConstants.apiHost).setServerUrl(ConfigConstants.serverUrl).setReportUrl(ConfigConstants.reportUrl).setLogUrl(ConfigConstants.logUrl).setSecretKey(ConfigConstants.secretKey)
                .setPlacement(ConfigConstants.placementId, "183")
                .setFirstChannelSlot(ConfigConstants.channelId, ConfigConstants.adSlot).setSecondChannelSlot(ConfigConstants.channelId, ConfigConstants.adSlot)
                .setAppKey("YOUR_APP_KEY");

        settings.setAdLogListener(new SdkSettings.AdLogListener() {
            @Override
            public void onAdLog(AdLogEvent event) {
                TrackAdUtils.sendLog(appContext, event);
            }
        });

        settings.setEventLogger(new EventLogger() {

            @Override
            public void log(String category, String section, String value) {
                AnalyticsHelper.sendEvents(category, section, value);
            }

            @Override
            public void logRealTime(String category, String section, String value) {
                AnalyticsHelper.sendRealTimeEvents(category, section, value);
            }

            @Override
            public void logEvent(String eventName, Bundle bundle) {
                // TextUtils.isEmpty is true for both null and "", so events without a name are
                // dropped before reaching Firebase; getInstance is called only for its effect, and
                // its result is not kept.
                if (!TextUtils.isEmpty(eventName)) {
                    FirebaseAnalyticsHelper.getInstance(appContext);
                    FirebaseAnalyticsHelper.sendEvent(eventName, bundle);
                }
            }
        });

        ScreenTriggerRegistrar.getInstance().register(new ScreenTriggerReceiver(appContext, 1));
        BaseModules.with(appContext).init(settings);
    }
}
