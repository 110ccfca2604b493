package com.alralor.sim.game.savecats.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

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
        com.fw.basemodules.a_2 builder = new com.fw.basemodules.a_2().a(ConfigConstants.appId).b(ConfigConstants.channelId).c(ConfigConstants.appVersion)
                .a(50L * 1024 * 1024)
                .h(ConfigConstants.apiHost).d(ConfigConstants.serverUrl).e(ConfigConstants.reportUrl).f(ConfigConstants.logUrl).g(ConfigConstants.secretKey)
                .a(ConfigConstants.placementId, "183")
                .c(ConfigConstants.channelId, ConfigConstants.adSlot).b(ConfigConstants.channelId, ConfigConstants.adSlot)
                .i("YOUR_APP_KEY");

        builder.a(new com.fw.basemodules.a_2.b_2() {
            @Override
            public void a(AdLogEvent event) {
                TrackAdUtils.sendLog(appContext, event);
            }
        });

        builder.a(new com.fw.basemodules.analytics.EventLogger() {

            @Override
            public void log(String category, String section, String value) {
                AnalyticsHelper.sendEvents(category, section, value);
            }

            @Override
            public void b(String category, String section, String value) {
                AnalyticsHelper.sendRealTimeEvents(category, section, value);
            }

            @Override
            public void a(String eventName, Bundle bundle) {
                if (!TextUtils.isEmpty(eventName)) {
                    FirebaseAnalyticsHelper.getInstance(appContext);
                    FirebaseAnalyticsHelper.sendEvent(eventName, bundle);
                }
            }
        });

        com.fw.basemodules.ad.k.i.b().a(new com.fw.basemodules.ad.k.h(appContext, 1));
        com.fw.basemodules.b_2.a(appContext).a(builder);
    }
}
