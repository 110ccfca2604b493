package com.fw.basemodules.ad.network;

import android.content.Context;

import com.fw.basemodules.ad.provider.HeaderProvider;

import java.util.Map;

/**
 * Adds the SDK's request headers (see HeaderProvider) to a request before it is sent.
 */
public class RequestInterceptor {

    public void intercept(Context context, Map<String, String> headers) {
        headers.putAll(new HeaderProvider().getHeaders(context));
    }
}
