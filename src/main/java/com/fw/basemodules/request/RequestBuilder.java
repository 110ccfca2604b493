package com.fw.basemodules.request;

import android.content.Context;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.Constants;
import com.fw.basemodules.ad.network.RequestInterceptor;
import com.fw.basemodules.ad.provider.HeaderProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import netlib.core.http.client.HttpClient;
import netlib.core.http.client.HttpResult;
import netlib.core.http.client.StringConverter;

/**
 * Builds one request to host + path and sends it: execute() posts the params as a form
 * (application/x-www-form-urlencoded), get() sends them in the query string. A value is sent as
 * its text, so a JSON object goes as its JSON text. Both wait for the answer, so call them off the
 * main thread; they return null when the request could not be made or got no answer.
 */
public class RequestBuilder {

    private final Context context;
    private final String host;
    private String path = "";
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<RequestInterceptor> interceptors = new ArrayList<>();
    private HeaderProvider headerProvider;
    private StringConverter converter;

    private RequestBuilder(Context context, String host) {
        this.context = context;
        this.host = host;
    }

    /** A request to host; BASE_IF is the only kind of server. */
    public static RequestBuilder create(Context context, String host, Constants.ApiType type) {
        return new RequestBuilder(context, host);
    }

    /** A request to the SDK's server address with params already in it. */
    public static RequestBuilder createWithParams(Context context, Map<String, String> params) {
        RequestBuilder builder = new RequestBuilder(context, AdSettings.getInstance(context).getBaseUrl());
        builder.params.putAll(params);
        return builder;
    }

    public static RequestBuilder createForHost(Context context, String host) {
        return new RequestBuilder(context, host);
    }

    public RequestBuilder path(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder param(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** The body comes back as text; without a converter it comes back as its bytes. */
    public RequestBuilder setConverter(StringConverter converter) {
        this.converter = converter;
        return this;
    }

    public RequestBuilder addInterceptor(RequestInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public RequestBuilder setHeaderProvider(HeaderProvider provider) {
        headerProvider = provider;
        return this;
    }

    public HttpResult execute() {
        return send("POST");
    }

    public HttpResult get() {
        return send("GET");
    }

    private HttpResult send(String method) {
        Map<String, String> requestHeaders = new LinkedHashMap<>(headers);
        if (headerProvider != null) {
            requestHeaders.putAll(headerProvider.getHeaders(context));
        }
        for (RequestInterceptor interceptor : interceptors) {
            interceptor.intercept(context, requestHeaders);
        }
        String url = host == null ? "" : host;
        if (url.endsWith("/") && path.startsWith("/")) {
            url += path.substring(1);
        } else if (!url.endsWith("/") && !path.startsWith("/") && !url.isEmpty()) {
            url += "/" + path;
        } else {
            url += path;
        }
        return HttpClient.execute(method, url, requestHeaders, params, converter);
    }
}
