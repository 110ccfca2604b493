/*
 * Sends a cdkey to the "cdkey/verify" path on the AdSettings base URL and returns the reply as
 * JSON. createRequest takes the key from params[0]. parseJson shifts the body by -15 before
 * parsing. parseLegacyJson returns null, so no cached reply ever stands in for a live one.
 */
package com.alralor.sim.game.savecats.service;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.Constants;
import com.fw.basemodules.device.TextCipher;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;

import netlib.core.cache.HttpResponse;
import netlib.core.http.client.HttpResult;
import netlib.core.http.client.StringConverter;

import org.json.JSONObject;

public class CdKeyVerifyRequest extends BaseRequest {

    public CdKeyVerifyRequest(Context context) {
        super(context, "cdkey/verify");
    }

    @Override
    protected JSONObject parseLegacyJson(HttpResponse response, String path, String... params) {
        return null;
    }

    @Override
    protected JSONObject parseJson(HttpResult httpResult, String path, String... params) {
        try {
            if (httpResult != null && httpResult.getBody() != null) {
                String result = (String) httpResult.getBody();
                if (!TextUtils.isEmpty(result)) {
                    String object = TextCipher.shift(result, -15);
                    // Throws on text that is not JSON, which the catch turns into a null result.
                    return new JSONObject(object);
                }
            }
        } catch (Exception e) {
            // Malformed responses yield no result
        }
        return null;
    }

    @Override
    protected HttpResult createRequest(final String fullSignature, final String path, final String... params) {
        String base = AdSettings.getInstance(context).getBaseUrl();
        RequestBuilder builder = RequestBuilder.create(context, base, Constants.ApiType.BASE_IF);
        builder.setConverter(new StringConverter());
        // params[0] must exist; calling with no params throws ArrayIndexOutOfBoundsException.
        return builder.path(path)
                .param("cdkey", params[0])
                .execute();
    }

}
