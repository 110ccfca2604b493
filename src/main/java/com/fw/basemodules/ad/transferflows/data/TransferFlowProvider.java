package com.fw.basemodules.ad.transferflows.data;

import android.content.Context;

import com.fw.basemodules.ad.provider.ConfigProvider;
import com.fw.basemodules.device.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transfer-flow (cross-promotion) ads: the "transferFlows" array of the ad config.
 */
public class TransferFlowProvider {

    private final Context context;

    public static TransferFlowProvider getInstance(Context context) {
        return new TransferFlowProvider(context);
    }

    private TransferFlowProvider(Context context) {
        this.context = context;
    }

    /** The ads as a JSON array, "[]" when there are none. */
    public String getAdsJson() {
        try {
            String json = AppUtils.readAssetText(context, ConfigProvider.CONFIG_FILE);
            JSONArray ads = json != null ? new JSONObject(json).optJSONArray("transferFlows") : null;
            if (ads != null) {
                return ads.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "[]";
    }
}
