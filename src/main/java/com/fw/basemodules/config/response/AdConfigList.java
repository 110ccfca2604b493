package com.fw.basemodules.config.response;

import com.fw.basemodules.config.model.AdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad placements of the app, as read from the ad config.
 */
public class AdConfigList {

    private List<AdConfig> configs = new ArrayList<>();

    public int getConfigCount() {
        return configs == null ? 0 : configs.size();
    }

    public List<AdConfig> getConfigs() {
        return configs;
    }
}
