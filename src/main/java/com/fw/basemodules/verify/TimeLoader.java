package com.fw.basemodules.verify;

import android.content.Context;

import c.a.c.a.d_2;
import c.a.c.a.l;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.Constants;
import com.fw.basemodules.device.TextCodec;
import com.fw.basemodules.net.BaseRequest;
import com.fw.basemodules.net.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the server time as a Long ts. It is -1 when the body is missing, fails to parse, or has
 * no "ts".
 */
public class TimeLoader extends BaseRequest {
    @Override
    protected Object onError(c.a.a.a_2 resp, String ra, String[] params) {
        return handleLegacyResult(resp, ra, params);
    }

    @Override
    protected Object onResponse(l result, String ra, String[] params) {
        return parseResult(result, ra, params);
    }

    public TimeLoader(Context cx) {
        super(cx, AdSettings.getInstance(cx).getTimePath());
    }

    /**
     * Null on error. TimeTask maps it to -1.
     */
    protected Long handleLegacyResult(c.a.a.a_2 resp, String ra, String... params) {
        return null;
    }

    @Override
    protected l createRequest(String url, String path, String... params) {
        RequestBuilder builder = RequestBuilder.create(context, AdSettings.getInstance(context).getBaseUrl(),
                Constants.ApiType.BASE_IF);
        builder.addInterceptor(new d_2());
        return builder.path(path).get();
    }

    protected Long parseResult(l result, String ra, String... params) {
        long ts = -1;
        if (result != null) {
            Object resultObject = result.a();
            if (resultObject != null) {
                // The body passes through TextCodec.decode before JSON parsing. A JSONException
                // only logs and leaves ts at -1.
                String data = TextCodec.decode(resultObject.toString(), -15);
                try {
                    JSONObject object = new JSONObject(data);
                    ts = object.optLong("ts", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return Long.valueOf(ts);
    }
}
