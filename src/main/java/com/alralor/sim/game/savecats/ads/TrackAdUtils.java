/*
 * Reports ad events. sendLog turns one AdLogEvent into a single JSON entry on a new thread and
 * posts it through LogRequest. onImpression fills in the placement and ids and passes the event to
 * sendLog with the application context. sendImpressionLog writes a debug line and forwards the
 * impression to AdImpressionTracker.
 */
package com.alralor.sim.game.savecats.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fw.basemodules.ad.tracking.AdImpressionTracker;
import com.fw.basemodules.device.LocalStore;
import com.fw.basemodules.log.event.AdLogEvent;
import com.alralor.sim.game.savecats.MyApplication;

public class TrackAdUtils {

    public static void sendLog(final Context context, final AdLogEvent event) {
        // Each call starts a new thread, so the LocalStore read and the network send stay off the
        // caller's thread.
        new Thread() {
            @Override
            public void run() {
                String source = LocalStore.getInstance(context).getSource();

                JSONArray requestData = new JSONArray();

                try {
                    JSONObject logParam = new JSONObject();
                    logParam.put("logType", 1);
                    logParam.put("placement", event.placement);
                    logParam.put("source", source);
                    logParam.put("adType", event.adType);
                    logParam.put("count", 1);
                    logParam.put("callToAction", event.callToAction);

                    String cacheUsage = event.cacheUsage;
                    // cache_usage is left out when it is null or empty.
                    if (!TextUtils.isEmpty(cacheUsage)) {
                        logParam.put("cache_usage", cacheUsage);
                    }

                    // For example, sdkAdId 12, hbAdId 3 and slotIndex 0 give "12-3-0", while a
                    // negative slotIndex gives "12-3".
                    String slotId = event.sdkAdId + "-" + event.hbAdId;
                    if (event.slotIndex >= 0) {
                        slotId += "-" + event.slotIndex;
                    }

                    logParam.put("slotId", slotId);

                    requestData.put(logParam);
                } catch (JSONException e) {
                    // If a put fails, the array may stay empty, and the request below is still
                    // sent.
                    e.printStackTrace();
                }

                LogRequest request = new LogRequest(context, requestData);
                request.send();
            }
        }.start();
    }

    public static void onImpression(String placement, int sdkAdId, int hbAdId) {
        AdLogEvent event = new AdLogEvent();
        event.placement = placement;
        event.sdkAdId = sdkAdId;
        event.hbAdId = hbAdId;

        // Only placement and the two ids are set here, so the other event fields keep their
        // defaults from AdLogEvent.
        sendLog(MyApplication.instance, event);
    }

    public static void sendImpressionLog(String placementOnZF, String adId, int platformId) {
        Log.d("imp", placementOnZF + "," + adId + "," + platformId);
        // Passes the fixed event name "imp" and an empty final argument.
        AdImpressionTracker.track(MyApplication.instance, placementOnZF,"imp",adId,platformId,"");
    }

}
