/*
 * Stand-in for the Facebook SDK's Graph API request (com.facebook.GraphRequest), answered by the
 * Facebook sign-in service: the "me" request of a token for the signed-in account gives that
 * account's profile, cut to the requested fields; any other token gets no object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /**
     * Runs the request; the callback gets the answer later on the main thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(queryMe(), new GraphResponse());
                }
            }
        });
    }

    /**
     * Without a "fields" parameter the answer holds the id and name, as the Graph API's default.
     */
    private JSONObject queryMe() {
        JSONObject account = AccessToken.signedInAccount;
        if (accessToken == null || account == null
                || !TextUtils.equals(accessToken.getUserId(), account.optString("id"))) {
            return null;
        }
        String fields = parameters.getString("fields");
        String[] names = TextUtils.isEmpty(fields) ? new String[]{"id", "name"} : fields.split(",");
        JSONObject me = new JSONObject();
        try {
            me.put("id", account.get("id"));
            for (String name : names) {
                name = name.trim();
                if (account.has(name)) {
                    me.put(name, account.get(name));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
