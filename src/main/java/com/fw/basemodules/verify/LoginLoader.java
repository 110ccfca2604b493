/*
 * Performs the login request. The constructor builds the JSON parameters once, createRequest sends
 * them as the "data" parameter to the login path, and parseResult turns the reply into a code. A
 * code of 0 with a data block is kept only if LicenseChecker accepts the body, the "YZ-Sign"
 * header and the expire value; then the user id, token and VIP window are saved through
 * ServerClock. A rejected check gives -100, an empty or unreadable body gives -1, and the legacy
 * path gives null.
 */
package com.fw.basemodules.verify;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import netlib.core.cache.HttpResponse;
import netlib.core.http.client.HttpResult;
import netlib.core.http.client.StringConverter;

import com.fw.basemodules.Constants;
import com.fw.basemodules.ad.network.RequestInterceptor;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.fw.basemodules.session.ApiPaths;
import com.fw.basemodules.session.LicenseChecker;
import com.fw.basemodules.session.ServerClock;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLoader extends BaseRequest {
    /**
     * Each setter returns this so calls can chain, and each build call creates a fresh JSONObject.
     */
    public static class LoginParamsBuilder {
        private int authType;
        private String uniqId;
        private String extraKey;
        private String extraValue;
        private String arg1, arg2;
        private String verifyCode;

        public LoginParamsBuilder setAuthType(int authType) {
            this.authType = authType;
            return this;
        }

        public LoginParamsBuilder setUniqId(String uniqId) {
            this.uniqId = uniqId;
            return this;
        }

        public LoginParamsBuilder setExtra(String key, String value) {
            this.extraKey = key;
            this.extraValue = value;
            return this;
        }

        public LoginParamsBuilder setArg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public LoginParamsBuilder setArg2(String arg2) {
            this.arg2 = arg2;
            return this;
        }

        public LoginParamsBuilder setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        public JSONObject build() {
            JSONObject params = new JSONObject();
            try {
                params.put("authType", authType);
                // The Object cast selects JSONObject.put(String, Object), which removes the key
                // for a null value, so unset fields are left out instead of being sent as null.
                params.put("uniqId", (Object) uniqId);
                params.put("verifyCode", (Object) verifyCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }

    }

    private JSONObject requestData;

    @Override
    protected Object parseLegacyJson(HttpResponse response, String ra, String[] params) {
        return handleLegacyResult(response, ra, params);
    }

    @Override
    protected Object parseJson(HttpResult result, String ra, String[] params) {
        return parseResult(result, ra, params);
    }

    public LoginLoader(Context ctx, LoginParamsBuilder paramsBuilder) {
        super(ctx, ApiPaths.getLoginPath());
        // The parameters are built here, so changes made to the builder afterwards do not reach
        // this loader.
        requestData = paramsBuilder.build();
    }

    @Override
    protected HttpResult createRequest(String url, String path, String... params) {
        RequestBuilder builder = RequestBuilder.create(context, ApiPaths.getBaseUrl(), Constants.ApiType.BASE_IF);
        builder.addInterceptor(new RequestInterceptor());
        builder.setConverter(new StringConverter());
        builder.param("data", requestData);
        return builder.path(path).execute();
    }

    protected Integer parseResult(HttpResult result, String ra, String... params) {
        int retCode = -1;
        String resultStr = null;
        if (result != null
                && !TextUtils.isEmpty(resultStr = (String) result.getBody())) {
            retCode = parseLoginResult(resultStr, result.getHeaders());
        }
        return retCode;
    }

    private Integer parseLoginResult(String resultStr, Map<String, Object> headers) {
        JSONObject params = null;
        int retCode = -1;
        try {
            params = new JSONObject(resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (params != null) {
            // A missing "code" counts as -1. Only 0 goes on to the license check; any other server
            // code is returned unchanged.
            retCode = params.optInt("code", -1);
            if (retCode == 0) {
                JSONObject data = params.optJSONObject("data");
                // A code of 0 with no "data" object is returned as 0 and nothing is saved.
                if (data != null) {
                    String userId = data.optString("userId");
                    String token = data.optString("loginInfo");
                    long expire = data.optLong("expire");
                    // With no "vip" object both times stay 0, and optLong also gives 0 for missing
                    // fields.
                    long startTs = 0, endTs = 0;
                    JSONObject vip = data.optJSONObject("vip");
                    if (vip != null) {
                        startTs = vip.optLong("startTs");
                        endTs = vip.optLong("endTs");
                    }

                    String sign = headers.get("YZ-Sign").toString();
                    // Login details are saved only when LicenseChecker accepts them; otherwise the
                    // caller sees -100 instead of 0, which LoginTask treats as failure.
                    if (LicenseChecker.isValidLicense(resultStr, sign, expire)) {
                        ServerClock.saveLicense(userId, token, startTs, endTs);
                    } else {
                        retCode = -100;
                    }
                }
            }
        }
        return retCode;
    }

    protected Integer handleLegacyResult(HttpResponse response, String ra, String... params) {
        // A legacy response gives null, which LoginTask reports to its listener as -1.
        return null;
    }

}
