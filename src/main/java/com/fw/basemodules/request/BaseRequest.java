package com.fw.basemodules.request;

import android.content.Context;
import android.text.TextUtils;

import netlib.core.cache.HttpResponse;
import netlib.core.cache.ResponseCache;
import netlib.core.http.client.HttpResult;

/**
 * One request of the SDK: createRequest sends it and returns what came back; a 2xx answer is read
 * by parseJson, and when there is none (no answer or another status) parseLegacyJson reads what
 * the cache keeps for this path under "temp" instead. Runs on the calling thread, so call it off
 * the main thread.
 */
public abstract class BaseRequest {

    protected Context context;
    private final String path;

    public BaseRequest(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /** fullSignature is the path and the params, joined by commas. */
    protected abstract HttpResult createRequest(String fullSignature, String path, String... params);

    protected abstract Object parseJson(HttpResult httpResult, String path, String... params);

    protected abstract Object parseLegacyJson(HttpResponse response, String path, String... params);

    @SuppressWarnings("unchecked")
    public <T> T request(String... params) {
        String fullSignature = params.length == 0 ? path : path + "," + TextUtils.join(",", params);
        HttpResult result = createRequest(fullSignature, path, params);
        if (result != null && result.getStatusCode() >= 200 && result.getStatusCode() < 300) {
            return (T) parseJson(result, path, params);
        }
        return (T) parseLegacyJson(ResponseCache.get("temp", path, ""), path, params);
    }

    /** The result of the request without params. */
    public Object fetch() {
        return request();
    }

    /** Makes the request without params; its result is not needed. */
    public void send() {
        request();
    }
}
