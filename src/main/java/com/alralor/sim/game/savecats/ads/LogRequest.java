/*
 * Sends an array of log entries as a BaseRequest. The constructor wraps the array under "data".
 * createRequest builds the HTTP call with a HeaderProvider, the appid parameter and that wrapped
 * object. The parse methods return nothing to the caller.
 */
package com.alralor.sim.game.savecats.ads;

import android.content.Context;

import netlib.core.cache.HttpResponse;
import netlib.core.http.client.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fw.basemodules.Constants;
import com.fw.basemodules.ad.provider.HeaderProvider;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.alralor.sim.game.savecats.util.ConfigConstants;

public class LogRequest extends BaseRequest {

    /**
     * Read from ConfigConstants once, when the class is initialized.
     */
    public static final String placementId = ConfigConstants.placementId;

    private JSONObject logData;

    /**
     * If put throws, the exception is printed and logData stays an empty JSONObject without
     * "data". The constructor does not throw.
     */
    public LogRequest(Context context, JSONArray data) {
        super(context, "log/foobar");

        try {
            logData = new JSONObject();
            logData.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpResult createRequest(String fullSignature, String path, String... params) {
        RequestBuilder builder = RequestBuilder
                .create(context, placementId, Constants.ApiType.BASE_IF);

        builder.setHeaderProvider(new HeaderProvider());

        // The path argument is used as given. The data parameter is the whole wrapper object, not
        // the bare array.
        return builder.path(path).param("appid", "183").param("data", logData).execute();
    }

    @Override
    protected Void parseJson(HttpResult httpResult, String fullSignature, String... params) {
        try {
            // The body is cast to JSONObject. Any exception, including a failed cast, is
            // swallowed, and the method returns null either way.
            if (httpResult != null && httpResult.getBody() != null) {
                JSONObject data = (JSONObject) httpResult.getBody();

                if (data != null) {
                    data.opt("data");
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected Void parseLegacyJson(HttpResponse httpResponse, String fullSignature, String... params) {
        return null;
    }
}
