/*
 * Gives the game static access to level configuration. requestLevelData runs
 * LevelConfigRequest.fetch() on a BackgroundTask off the calling thread. getLevelData reads the
 * JSON stored in DiskCache under LEVEL_CACHE_KEY and returns its text, or an empty string when
 * nothing is stored.
 */
package com.alralor.sim.game.savecats.adbridge;

import android.content.Context;

import com.fw.basemodules.device.BackgroundTask;
import com.alralor.sim.game.savecats.MyApplication;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.service.LevelConfigRequest;
import com.alralor.sim.game.savecats.util.DiskCache;

import org.json.JSONObject;

public class LevelBridge {

    public static void destroy() {

    }

    public static void requestLevelData(final String pointName) {
        new BackgroundTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                LevelConfigRequest request = new LevelConfigRequest(LevelBridge.getContext());
                return (JSONObject) request.fetch();
            }
        }.execute();
    }

    public static String getLevelData(String pointName) {
        // DiskCache is obtained with the player activity, not with the application context that
        // the fetch uses.
        JSONObject jsonObject = DiskCache.getInstance(UnityPlayerActivity.sPlayerActivity).getAsJSONObject("LEVEL_CACHE_KEY");

        return (jsonObject != null) ? jsonObject.toString() : "";
    }

    private static Context getContext() {
        return MyApplication.instance.getApplicationContext();
    }
}
