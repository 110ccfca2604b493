/*
 * Fetches the server timestamp with a GET to the time path and base URL that AdSettings supplies,
 * and returns it as a Long. parseResult reads "ts" from the decoded body and gives -1 when any
 * step yields nothing, while the legacy path gives null. TimeTask runs fetch on a background
 * thread; getTime runs it on the caller's thread.
 */
package com.fw.basemodules.verify;

import android.content.Context;

import netlib.core.cache.HttpResponse;
import netlib.core.http.client.HttpResult;
import netlib.core.http.client.StringConverter;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.Constants;
import com.fw.basemodules.device.TextCipher;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLoader extends BaseRequest {
    @Override
    protected Object parseLegacyJson(HttpResponse resp, String ra, String[] params) {
        return handleLegacyResult(resp, ra, params);
    }

    @Override
    protected Object parseJson(HttpResult result, String ra, String[] params) {
        return parseResult(result, ra, params);
    }

    public TimeLoader(Context cx) {
        super(cx, AdSettings.getInstance(cx).getTimePath());
    }

    protected Long handleLegacyResult(HttpResponse resp, String ra, String... params) {
        return null;
    }

    @Override
    protected HttpResult createRequest(String url, String path, String... params) {
        RequestBuilder builder = RequestBuilder.create(context, AdSettings.getInstance(context).getBaseUrl(),
                Constants.ApiType.BASE_IF);
        builder.setConverter(new StringConverter());
        // The request is a plain GET with no parameters, headers or interceptor added.
        return builder.path(path).get();
    }

    protected Long parseResult(HttpResult result, String ra, String... params) {
        long ts = -1;
        if (result != null) {
            Object resultObject = result.getBody();
            if (resultObject != null) {
                // The body passes through TextCipher.shift before JSON parsing. A JSONException
                // only logs and leaves ts at -1.
                String data = TextCipher.shift(resultObject.toString(), -15);
                try {
                    JSONObject object = new JSONObject(data);
                    // optLong returns the -1 fallback both when "ts" is absent and when it cannot
                    // be read as a number.
                    ts = object.optLong("ts", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // parseResult therefore never returns null; only the legacy path does.
        return Long.valueOf(ts);
    }

    /**
     * The server time, fetched now on the calling thread (so not on the main thread); -1 as for
     * TimeTask when there is none.
     */
    public long getTime() {
        Long ts = (Long) fetch();
        // A null from the legacy path is turned into -1 here.
        return ts == null ? -1 : ts.longValue();
    }
}
