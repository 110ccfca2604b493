/*
 * Posts stat requests to the ad settings host on background threads: active, login and
 * install-referrer reports. postStat builds each request from the path and params plus an encoded
 * agf parameter from buildStatParams. It then tells the optional callback success for a 2xx status
 * and failure for any other status or an exception. Only the referrer report passes a callback,
 * which keeps the referrer in default shared preferences until a send succeeds.
 */
package com.alralor.sim.game.savecats.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import netlib.core.http.client.HttpResult;
import netlib.core.http.client.StringConverter;
import org.json.JSONException;
import org.json.JSONObject;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.codec.StringCipher;
import com.fw.basemodules.device.StringEncoder;
import com.fw.basemodules.request.RequestBuilder;
import com.alralor.sim.game.savecats.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatReporter
{
    public static void sendActiveStat(final Context context)
    {
        postStat(context, "stat/active", null, null);
    }

    public static void sendLoginStat(final Context context)
    {
        postStat(context, "stat/login", null, null);
    }

    /**
     * An empty referrer falls back to the one saved by an earlier failed send; if that is also
     * empty, nothing is sent. On success the saved value is removed, and on failure it is stored
     * so a later call retries it.
     */
    public static void sendReferrer(final Context context, String referrer)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (TextUtils.isEmpty(referrer)) {
            referrer = prefs.getString("INSTALL_REFERRER", null);
            Log.d("SC","Restore referrer from preference:" + referrer);
        }

        if (!TextUtils.isEmpty(referrer)) {
            Map<String, String> params = new HashMap<>();
            params.put("refer", referrer);
            Log.d("SC","Send referrer:" + referrer);

            final String savedReferrer = referrer;
            postStat(context, "stat/refer", params, new ReferrerCallback() {
                @Override
                public void onSuccess() {
                    prefs.edit().remove("INSTALL_REFERRER").apply();
                }

                @Override
                public void onFailure() {
                    prefs.edit().putString("INSTALL_REFERRER", savedReferrer).apply();
                }
            });
        }
    }

    private static void postStat(final Context context, final String path, final Map<String, String> params, final ReferrerCallback callback)
    {
        // Each call starts a new thread, so callbacks run off the caller's thread and concurrent
        // posts finish in no fixed order.
        new Thread()
        {
            @Override
            public void run()
            {
                try {
                    final RequestBuilder builder = RequestBuilder.createForHost(context, AdSettings.getInstance(context).getBaseUrl());
                    builder.setConverter(new StringConverter());
                    builder.path(path);

                    // Build params
                    if (params != null && params.size() > 0) {
                        for (String key : params.keySet()) {
                            builder.param(key, params.get(key));
                        }
                    }

                    // add further params
                    buildStatParams(context, builder);

                    HttpResult result = builder.execute();
                    // Only status 200 to 299 counts as success; for example, 304 or 500 calls
                    // onFailure.
                    if (result.getStatusCode() >= 200 && result.getStatusCode() < 300) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (callback != null) {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }.start();
    }

    public interface ReferrerCallback
    {
        void onSuccess();
        void onFailure();
    }

    /**
     * Packs Google Play and Facebook presence as 1 or 0, a version string and the time in seconds
     * into a JSON object. It then runs the text through StringCipher with argument 7 and
     * StringEncoder, and sends the result as agf.
     */
    private static void buildStatParams(Context context, RequestBuilder builder)
    {
        boolean hasgp = Utility.isGooglePlayExist(context);
        boolean hasfb = Utility.isFacebookExist(context);

        String version = "1.1.3";

        long t = System.currentTimeMillis() / 1000;

        // combine params and order random
        List<Pair<String, Object>> params = new ArrayList<>();

        params.add(new Pair<String, Object>("gp", hasgp ? 1 : 0));
        params.add(new Pair<String, Object>("fb", hasfb ? 1 : 0));
        params.add(new Pair<String, Object>("v", version));
        params.add(new Pair<String, Object>("t", t));

        // The pairs are shuffled before the JSON is built, so key order in the encoded text can
        // differ between requests.
        Collections.shuffle(params);

        JSONObject req = new JSONObject();
        for (Pair<String, Object> s : params) {
            try {
                req.put(s.first, s.second);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String temp = req.toString();
        temp = StringCipher.encrypt(temp, 7);

        String enc = StringEncoder.encode(temp.getBytes());

        builder.param("agf", enc);
    }
}
