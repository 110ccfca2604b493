/*
 * Forwards events to Firebase Analytics, turning a flat JSON string into a Bundle of string
 * values. The FirebaseAnalytics handle is static and is set only through getInstance. Both static
 * sendEvent overloads do nothing until some caller has created the instance.
 */
package com.alralor.sim.game.savecats.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.analytics.FirebaseAnalytics;

import tracking.sdk.core.OneMobileAnalytics;

import java.util.Iterator;

public class FirebaseAnalyticsHelper {

    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseAnalyticsHelper sInstance;

    private Context mContext;

    public static FirebaseAnalyticsHelper getInstance(Context context) {
        synchronized (OneMobileAnalytics.class) {
            if (sInstance == null) {
                sInstance = new FirebaseAnalyticsHelper(context);
                sInstance.mContext = context.getApplicationContext();
            }
            return sInstance;
        }
    }

    private FirebaseAnalyticsHelper(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void sendEvent(String eventName, String jsonData) {
        if (mFirebaseAnalytics != null) {
            // Events with an empty name are skipped here, but not in the Bundle overload.
            if (!TextUtils.isEmpty(eventName)) {
                mFirebaseAnalytics.logEvent(eventName, formatBundle(jsonData));
            }
        }
    }

    public static void sendEvent(String eventName, Bundle bundle) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Each top-level value is stored as its toString text, so {"level":3} becomes level="3" and a
     * nested object becomes its JSON text. Empty or invalid JSON gives null, and the event is then
     * logged without parameters.
     */
    private static Bundle formatBundle(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject params = new JSONObject(jsonData);
                Iterator<String> keys = params.keys();
                Bundle bundle = new Bundle();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    bundle.putString(key, params.get(key).toString());
                }
                return bundle;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e1) {

            }
        }
        return null;
    }
}
