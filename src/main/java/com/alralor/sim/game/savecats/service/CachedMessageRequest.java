/*
 * Fetches a configuration reply from the server path held in requestPath, sending the request
 * params plus an encoded device-info header, and returns the body as a NameMessage. createRequest
 * builds and runs the call. parseJson applies the reverse text shift, checks that the text parses
 * as JSON, wraps it in a NameMessage and stores it in ResponseCache under "temp". parseLegacyJson
 * reads a cached HttpResponse back as a NameMessage.
 */
package com.alralor.sim.game.savecats.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.device.StringEncoder;
import com.fw.basemodules.device.TextCipher;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.alralor.sim.game.savecats.proto.SaveProto.NameMessage;

import netlib.core.cache.HttpResponse;
import netlib.core.cache.ResponseCache;
import netlib.core.http.client.HttpResult;
import netlib.core.http.client.StringConverter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CachedMessageRequest extends BaseRequest {

    /**
     * Decoded once when the class loads, then passed to the base constructor.
     */
    public static final String requestPath = StringEncoder.decode("Y29uZmlnL2dpcHM=", "utf8");

    public CachedMessageRequest(Context context) {
        super(context, requestPath);
    }

    @Override
    protected NameMessage parseLegacyJson(HttpResponse response, String path, String... params) {
        return response.getAs(NameMessage.class);
    }

    @Override
    protected HttpResult createRequest(final String fullSignature, final String path, String... params) {
        // params are read as key/value pairs, so ("a","1","b","2") gives {a=1, b=2}. Because the
        // loop needs i + 1 < params.length, a trailing key with no value is dropped, and a
        // repeated key keeps its last value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }

        RequestBuilder builder = RequestBuilder.createWithParams(context, map);
        // StringConverter makes the body arrive as a String, which parseJson then casts.
        builder.setConverter(new StringConverter());

        // If building the device info throws, DeviceInfo.getDeviceInfo returns the literal "null",
        // and that becomes the header value.
        builder.addHeader(StringEncoder.decode("WC1Qb3dlci1CeQ==", "utf8"), DeviceInfo.getDeviceInfo(context));
        return builder.path(path).execute();
    }

    @Override
    protected NameMessage parseJson(HttpResult httpResult, String path, String... params) {
        try {
            if (httpResult != null && httpResult.getBody() != null) {
                String result = (String) httpResult.getBody();
                if (!TextUtils.isEmpty(result)) {
                    // Shifts by -15, the opposite of the +15 that DeviceInfo applies to outgoing
                    // text.
                    String object = TextCipher.shift(result, -15);

                    // Throws if the body is not valid JSON
                    new JSONObject(object);
                    NameMessage message = new NameMessage();
                    // The name holds the whole decoded JSON text, not a single field of it.
                    message.setName(object);

                    // 31536000000 ms equals 365 days (365 × 24 × 3600 × 1000).
                    ResponseCache.put("temp", 31536000000L, message, path, "");
                    return message;
                }
            }
        } catch (Exception e) {
            // Malformed responses yield no result
        }
        // Null covers a missing, empty or non-JSON body as well as any exception.
        return null;
    }

}
