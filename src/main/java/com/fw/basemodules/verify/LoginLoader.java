package com.fw.basemodules.verify;

import android.content.Context;
import android.text.TextUtils;

import c.a.b.d_2;
import c.a.c.a.h;
import c.a.c.a.l;

import com.fw.basemodules.Constants;
import com.fw.basemodules.ad.network.RequestInterceptor;
import com.fw.basemodules.net.BaseRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.session.ApiPaths;
import com.fw.basemodules.session.LicenseChecker;
import com.fw.basemodules.session.ServerClock;

/**
 * Posts the login params and stores the user id, login info and VIP window only after a verified
 * success. Returns 0 on success, -100 on a bad signature, -1 for an empty or unparsable body, and
 * otherwise the server's own code.
 */
public class LoginLoader extends BaseRequest {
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

        /**
         * A failed put is only logged, so the returned object may lack the keys after the one that
         * failed.
         */
        public d_2 build() {
            d_2 params = new d_2();
            try {
                params.a("authType", authType);
                params.a("uniqId", (Object) uniqId);
                params.a("verifyCode", (Object) verifyCode);
            } catch (c.a.b.c_2 e) {
                e.printStackTrace();
            }
            return params;
        }

    }

    private d_2 requestData;

    @Override
    protected Object onError(c.a.a.a_2 response, String ra, String[] params) {
        return handleLegacyResult(response, ra, params);
    }

    @Override
    protected Object onResponse(l result, String ra, String[] params) {
        return parseResult(result, ra, params);
    }

    public LoginLoader(Context ctx, LoginParamsBuilder paramsBuilder) {
        super(ctx, ApiPaths.getLoginPath());
        // Params are built once here, so later changes to the builder never reach the request.
        requestData = paramsBuilder.build();
    }

    @Override
    protected l createRequest(String url, String path, String... params) {
        RequestBuilder builder = RequestBuilder.create(context, ApiPaths.getBaseUrl(), Constants.ApiType.BASE_IF);
        builder.addInterceptor(new RequestInterceptor());
        builder.addInterceptor(new c.a.c.a.d_2());
        builder.addParam("data", requestData);
        return builder.path(path).post();
    }

    protected Integer parseResult(l result, String ra, String... params) {
        int retCode = -1;
        String resultStr = null;
        if (result != null
                && !TextUtils.isEmpty(resultStr = (String) result.a())) {
            retCode = parseLoginResult(resultStr, result.d());
        }
        return retCode;
    }

    private Integer parseLoginResult(String resultStr, h<String, Object> headers) {
        d_2 params = null;
        int retCode = -1;
        try {
            params = new d_2(resultStr);
        } catch (c.a.b.c_2 e) {
            e.printStackTrace();
        }
        if (params != null) {
            // A missing "code" reads as -1, the same value as a parse failure.
            retCode = params.b("code", -1);
            if (retCode == 0) {
                d_2 data = params.n("data");
                if (data != null) {
                    String userId = data.k("userId");
                    String token = data.k("loginInfo");
                    long expire = data.j("expire");
                    long startTs = 0, endTs = 0;
                    d_2 vip = data.n("vip");
                    // Without a vip object the window is stored as 0 to 0.
                    if (vip != null) {
                        startTs = vip.j("startTs");
                        endTs = vip.j("endTs");
                    }

                    String sign = headers.a("YZ-Sign").toString();
                    // The signature is checked over the whole raw body together with the expiry.
                    // Only a match saves the license. A mismatch turns code 0 into -100 and leaves
                    // earlier stored state untouched.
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

    /**
     * Always null on error. LoginTask maps null to -1 and treats it as a failed login.
     */
    protected Integer handleLegacyResult(c.a.a.a_2 response, String ra, String... params) {
        return null;
    }

}
