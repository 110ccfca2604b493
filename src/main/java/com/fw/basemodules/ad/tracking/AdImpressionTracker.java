package com.fw.basemodules.ad.tracking;

import android.content.Context;

import com.fw.basemodules.AdSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks an ad action (impression "imp", click "clk", install "inst") of a placement through the
 * SDK's event report: category "ad_track", the action, and the ad as JSON (placement, adId,
 * platform, extra, type).
 */
public class AdImpressionTracker {

    public static void track(Context context, String placement, String action, String adId,
                             int platformId, String extra) {
        track(context, placement, action, adId, platformId, extra, 0);
    }

    public static void track(Context context, String placement, String action, String adId,
                             int platformId, String extra, int type) {
        JSONObject ad = new JSONObject();
        try {
            ad.put("placement", placement).put("adId", adId).put("platform", platformId)
                    .put("extra", extra).put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdSettings.getInstance(context).reportEvent("ad_track", action, ad.toString());
    }
}
