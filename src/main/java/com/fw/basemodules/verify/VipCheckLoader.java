package com.fw.basemodules.verify;

import android.content.Context;
import android.text.TextUtils;

import c.a.c.a.d_2;
import c.a.c.a.h;
import c.a.c.a.l;

import com.fw.basemodules.Constants;
import com.fw.basemodules.net.BaseRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.session.ApiPaths;
import com.fw.basemodules.session.LicenseChecker;
import com.fw.basemodules.session.ServerClock;

/**
 * Loader for the check path. Its result is an Integer code: 0 means the server accepted and the
 * signature held, -100 means the signature check failed, and -1 means the response was missing or
 * unusable.
 */
public class VipCheckLoader extends BaseRequest {
    @Override
    protected Object onError(c.a.a.a_2 response, String ra, String[] params) {
        return handleLegacyResult(response, ra, params);
    }

    @Override
    protected Object onResponse(l result, String ra, String[] params) {
        return parseResult(result, ra, params);
    }

    public VipCheckLoader(Context ctx) {
        super(ctx, ApiPaths.getCheckPath());
    }

    /**
     * Always null on error. CheckTask turns null into -1, so the UI treats it as a failed check.
     */
    protected Integer handleLegacyResult(c.a.a.a_2 response, String ra, String... params) {
        return null;
    }

    @Override
    protected l createRequest(String url, String path, String... params) {
        RequestBuilder builder = RequestBuilder.create(context, ApiPaths.getBaseUrl(), Constants.ApiType.BASE_IF);
        builder.addInterceptor(new d_2());
        // The stored login info goes with every check request.
        builder.addHeader("Login-Info", ServerClock.getLoginInfo());
        return builder.path(path).get();
    }

    protected Integer parseResult(l result, String ra, String... params) {
        int retCode = -1;
        String resultStr = null;
        if (result != null
                && !TextUtils.isEmpty(resultStr = (String) result.a())) {
            retCode = verifyVip(resultStr, result.d());
        }
        return retCode;
    }

    private Integer verifyVip(String resultStr, h<String, Object> headers) {
        c.a.b.d_2 params;
        int retCode = -1;
        try {
            params = new c.a.b.d_2(resultStr);
        } catch (c.a.b.c_2 e) {
            e.printStackTrace();
            params = null;
        }
        if (params != null) {
            retCode = params.b("code", -1);
            if (retCode == 0) {
                c.a.b.d_2 data = params.n("data");
                // With no data object, code 0 is returned without any signature check and nothing
                // is saved.
                if (data != null) {
                    long startTs = 0, endTs = 0;
                    c.a.b.d_2 vip = data.n("vip");
                    if (vip != null) {
                        startTs = vip.j("startTs");
                        endTs = vip.j("endTs");
                    }
                    long expireTs = data.j("expire");
                    String sign = headers.a("YZ-Sign").toString();
                    // The time window is saved only when the signature over the whole raw body
                    // matches the expiry. Otherwise code 0 becomes -100 and the stored window is
                    // left as it was.
                    if (LicenseChecker.isValidLicense(resultStr, sign, expireTs)) {
                        ServerClock.saveTimeWindow(startTs, endTs);
                    } else {
                        retCode = -100;
                    }
                }
            }
        }
        return retCode;
    }
}
