/*
 * Requests level configuration from the base URL, sending the last stored version id and a fixed
 * maxl. The newest config is kept in DiskCache, and its vid and save time in preferences.
 * parseJson saves only replies whose "data" object has a non-empty "vid". parseLegacyJson returns
 * the cached data object. DiskCache is reached through UnityPlayerActivity.sPlayerActivity, so
 * that static must be set before parsing or reading the cache.
 */
package com.alralor.sim.game.savecats.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.device.StringEncoder;
import com.fw.basemodules.device.TextCipher;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.util.DiskCache;
import com.alralor.sim.game.savecats.util.PreferenceHelper;

import netlib.core.cache.HttpResponse;
import netlib.core.http.client.HttpResult;
import netlib.core.http.client.StringConverter;

import org.json.JSONObject;

public class LevelConfigRequest extends BaseRequest {

    public static final String requestPath = StringEncoder.decode(
            "bGV2L2xldmNvbnQ=", "utf8");

    public LevelConfigRequest(Context context) {
        super(context, requestPath);
    }


    @Override
    protected JSONObject parseLegacyJson(HttpResponse response, String path, String... params) {
        // The cached value is the same "data" object that parseJson returns, so callers get one
        // shape either way.
        return DiskCache.getInstance(UnityPlayerActivity.sPlayerActivity).getAsJSONObject("LEVEL_CACHE_KEY");
    }

    @Override
    protected HttpResult createRequest(final String fullSignature, final String path, final String... params) {
        RequestBuilder builder = RequestBuilder.createForHost(context, AdSettings.getInstance(context).getBaseUrl());

        builder.setConverter(new StringConverter());

        builder.addHeader(StringEncoder.decode("WC1Qb3dlci1CeQ==", "utf8"), DeviceInfo.getDeviceInfo(context));
        String version;
        version = PreferenceHelper.getString(context, "lvl_version_id");
        // A stored version older than a year is ignored
        if ((System.currentTimeMillis() - PreferenceHelper.getLong(context, PreferenceHelper.LEVEL_VERSION_TIME_KEY))
                > 31536000000L) {
            // Example: a version saved 400 days ago gives a difference above 31536000000 ms (365
            // days), so "0" is sent instead of the stored id.
            version = "0";
        }
        HttpResult httpResult = builder.path(path).param("vid", version)
                .param("maxl", 194)
                .execute();
        // The event is sent after execute returns, whatever the outcome.
        AnalyticsHelper.sendEvents("LevelConfig", "Update", "request");
        return httpResult;
    }

    @Override
    protected JSONObject parseJson(HttpResult httpResult, String path, String... params) {
        try {
            if (httpResult != null && httpResult.getBody() != null) {
                String result = (String) httpResult.getBody();
                if (!TextUtils.isEmpty(result)) {
                    String decoded = TextCipher.shift(result, -15);
                    JSONObject response = new JSONObject(decoded);
                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        // A reply without "data" saves nothing.
                        return null;
                    }
                    String vid = data.optString("vid");
                    // Data without a vid is discarded: nothing is saved and null is returned.
                    if (!TextUtils.isEmpty(vid)) {
                        PreferenceHelper.putString(context, "lvl_version_id", vid);
                        // The time is saved together with the vid so that createRequest can age it
                        // later.
                        PreferenceHelper.putLong(context, PreferenceHelper.LEVEL_VERSION_TIME_KEY, System.currentTimeMillis());
                        AnalyticsHelper.sendEvents("LevelConfig", "Update", vid + "_got_from_server");
                        DiskCache.getInstance(UnityPlayerActivity.sPlayerActivity).put("LEVEL_CACHE_KEY", data);
                        // Returns the data object, the same shape as the cached result.
                        return data;
                    }
                }
            }
        } catch (Exception e) {
            // Malformed responses yield no result
        }
        return null;
    }

}
