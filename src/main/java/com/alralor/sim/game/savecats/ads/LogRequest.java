package com.alralor.sim.game.savecats.ads;

import android.content.Context;

import netlib.core.http.HttpResponse;
import netlib.core.json.RequestData;
import netlib.core.json.RequestException;
import netlib.core.json.RequestParams;
import netlib.core.call.result.HttpResult;

import com.fw.basemodules.ApiConfig;
import com.fw.basemodules.ad.provider.HeaderProvider;
import com.fw.basemodules.request.BaseRequest;
import com.fw.basemodules.request.RequestBuilder;
import com.alralor.sim.game.savecats.util.ConfigConstants;

/**
 * Posts one batch of log records. Responses and failures are ignored, and both handlers return
 * null.
 */
public class LogRequest extends BaseRequest {

    public static final String placementId = ConfigConstants.placementId;

    private RequestParams logData;

    /**
     * If put throws, the exception is printed and logData stays an empty RequestParams without
     * "data". The constructor does not throw.
     */
    public LogRequest(Context context, RequestData data) {
        super(context, "log/foobar");

        try {
            logData = new RequestParams();
            logData.put("data", data);

        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HttpResult createRequest(String s, String url, String... strings) {
        RequestBuilder builder = RequestBuilder
                .create(context, placementId, ApiConfig.Server.BASE_IF);

        builder.setHeaderProvider(new HeaderProvider());

        // Each request carries the fixed appid parameter and the wrapped records under "data".
        return builder.setPath(url).addParam("appid", "183").addData("data", logData).build();
    }

    @Override
    protected Void onResponse(HttpResult httpResult, String s, String... strings) {
        try {
            if (httpResult != null && httpResult.getData() != null) {
                RequestParams data = (RequestParams) httpResult.getData();

                if (data != null) {
                    // The value read here is not used, and any exception while reading the body is
                    // swallowed.
                    data.opt("data");
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected Void onFailure(HttpResponse httpResponse, String s, String... strings) {
        return null;
    }
}
