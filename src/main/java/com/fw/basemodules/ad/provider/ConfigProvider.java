package com.fw.basemodules.ad.provider;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.config.model.AdConfig;
import com.fw.basemodules.config.response.AdConfigList;
import com.fw.basemodules.device.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Reads the ad placements from the config that ships with the app, the asset ad_config.json:
 * {"configs": [{"adId", "enabled", "weight", "adType", "reward", "sources": [{"placementId",
 * "price"}]}]}.
 */
public class ConfigProvider {

    public static final String CONFIG_FILE = "ad_config.json";

    private Context context;

    public ConfigProvider(Context context) {
        this.context = context;
    }

    /** Null when the config is missing or unreadable. */
    public AdConfigList getConfigList() {
        String json = AppUtils.readAssetText(context, CONFIG_FILE);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AdConfigList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The first enabled config of adId with a positive weight, or null. */
    public AdConfig findConfig(int adId) {
        AdConfigList list = getConfigList();
        if (list != null && list.getConfigCount() > 0) {
            for (AdConfig config : list.getConfigs()) {
                if (config.getAdId() == adId && config.isEnabled() && config.getWeight() > 0) {
                    return config;
                }
            }
        }
        return null;
    }
}
