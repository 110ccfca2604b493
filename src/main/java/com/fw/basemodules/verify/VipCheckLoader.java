/*
 * Checks VIP status with a GET that carries ServerClock.getFilterGroup() in the "Login-Info"
 * header, then parses the reply the same way LoginLoader does. A code of 0 with a data block needs
 * LicenseChecker to accept the body, the "YZ-Sign" header and the "expire" value before the VIP
 * start and end times are stored through ServerClock.saveTimeWindow. A rejected check gives -100,
 * an empty or unparsable body gives -1, any other server code passes through unchanged, and the
 * legacy path gives null.
 */
package com.fw.basemodules.verify;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import netlib.core.cache.HttpResponse;
import netlib.core.http.client.HttpResult;
import netlib.core.http.client.StringConverter;

import com.fw.basemodules.Constants;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.fw.basemodules.session.ApiPaths;
import com.fw.basemodules.session.LicenseChecker;
import com.fw.basemodules.session.ServerClock;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCheckLoader extends BaseRequest {
    @Override
    protected Object parseLegacyJson(HttpResponse response, String ra, String[] params) {
        return handleLegacyResult(response, ra, params);
    }

    @Override
    protected Object parseJson(HttpResult result, String ra, String[] params) {
        return parseResult(result, ra, params);
    }

    public VipCheckLoader(Context ctx) {
        super(ctx, ApiPaths.getCheckPath());
    }

    protected Integer handleLegacyResult(HttpResponse response, String ra, String... params) {
        return null;
    }

    @Override
    protected HttpResult createRequest(String url, String path, String... params) {
        RequestBuilder builder = RequestBuilder.create(context, ApiPaths.getBaseUrl(), Constants.ApiType.BASE_IF);
        builder.setConverter(new StringConverter());
        // No body is sent; the stored login state goes to the server only in this header.
        builder.addHeader("Login-Info", ServerClock.getFilterGroup());
        return builder.path(path).get();
    }

    protected Integer parseResult(HttpResult result, String ra, String... params) {
        int retCode = -1;
        String resultStr = null;
        if (result != null
                && !TextUtils.isEmpty(resultStr = (String) result.getBody())) {
            retCode = verifyVip(resultStr, result.getHeaders());
        }
        return retCode;
    }

    private Integer verifyVip(String resultStr, Map<String, Object> headers) {
        JSONObject params;
        int retCode = -1;
        try {
            params = new JSONObject(resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        if (params != null) {
            // A missing "code" counts as -1, and a nonzero server code skips verification.
            retCode = params.optInt("code", -1);
            if (retCode == 0) {
                JSONObject data = params.optJSONObject("data");
                if (data != null) {
                    // A missing "vip" object or missing fields leave both times at 0, and they are
                    // still saved if the check passes.
                    long startTs = 0, endTs = 0;
                    JSONObject vip = data.optJSONObject("vip");
                    if (vip != null) {
                        startTs = vip.optLong("startTs");
                        endTs = vip.optLong("endTs");
                    }
                    long expireTs = data.optLong("expire");
                    String sign = headers.get("YZ-Sign").toString();
                    if (LicenseChecker.isValidLicense(resultStr, sign, expireTs)) {
                        // Only the time window is stored here, not the user id or token as at
                        // login.
                        ServerClock.saveTimeWindow(startTs, endTs);
                    } else {
                        // -100 separates a rejected signature from a server error code or a -1
                        // parse failure.
                        retCode = -100;
                    }
                }
            }
        }
        return retCode;
    }
}
