/*
 * Returns the first AdConfig in the ConfigProvider list whose ad id matches, that is enabled, and
 * whose weight is above zero. It returns null when the list is missing, empty or has no such
 * entry, so list order decides which of several matches wins.
 */
package com.alralor.sim.game.savecats.ads;

import android.content.Context;

import com.fw.basemodules.ad.provider.ConfigProvider;
import com.fw.basemodules.config.response.AdConfigList;
import com.fw.basemodules.config.model.AdConfig;

public class AdConfigFinder {

    public static AdConfig findAdConfig(Context context, int adId) {
        ConfigProvider configProvider = new ConfigProvider(context);
        AdConfigList adConfigList = configProvider.getConfigList();
        if (adConfigList != null && adConfigList.getConfigCount() > 0) {
            AdConfig config = null;
            for (AdConfig adConfig : adConfigList.getConfigs()) {
                if (adConfig.getAdId() == adId &&  adConfig.isEnabled() && adConfig.getWeight() > 0) {
                    config = adConfig;
                    break;
                }
            }

            return config;
        }

        return null;
    }
}
