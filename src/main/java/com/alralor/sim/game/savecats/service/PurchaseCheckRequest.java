/*
 * Asks the server to check a purchase. It sends productType 1 plus a product id and token from
 * params[0] and params[1] to "product/googlePurchasesCheck" on the base URL, and returns the reply
 * as JSON. parseJson shifts the body by -15 before parsing. parseLegacyJson returns null, so no
 * cached reply is used.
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

public class PurchaseCheckRequest extends BaseRequest {

    public PurchaseCheckRequest(Context context) {
        super(context, "product/googlePurchasesCheck");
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
                    // Text that is not JSON throws here, and the catch returns null.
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
        // At least two params are needed; fewer throw ArrayIndexOutOfBoundsException.
        return builder.path(path)
                .param("productType", 1)
                .param("productId", params[0])
                .param("productToken", params[1])
                .execute();
    }

}
