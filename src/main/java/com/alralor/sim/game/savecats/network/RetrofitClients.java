/*
 * Lazily builds and caches three Retrofit instances, one per host: the JSON API, the answer upload
 * host and the static CDN host. Each getter builds its instance on the first call and then creates
 * a service proxy from it on every call. The API instance uses the cached HTTP client from
 * MyApplication, while upload and download use the no-cache client, so only API replies can be
 * served from cache.
 */
package com.alralor.sim.game.savecats.network;

import android.os.Handler;
import android.os.Looper;

import com.alralor.sim.game.savecats.MyApplication;
import com.alralor.sim.game.savecats.util.ConfigConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClients {

    private static Retrofit staticRetrofit;
    private static Retrofit apiRetrofit;
    private static Retrofit uploadRetrofit;

    public static SaveCatApi getApiService() {
        if (apiRetrofit == null) {
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(ConfigConstants.apiHost) // 设置网络请求的Url地址
                    .addConverterFactory(GsonConverterFactory.create()) // 设置数据解析器
                    .client(MyApplication.createCachedHttpClient())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post) // callbacks on the main thread, as on Android
                    .build();
        }
        // The Retrofit instance is reused, but create() runs on each call, so every caller gets a
        // new proxy object.
        return apiRetrofit.create(SaveCatApi.class);
    }

    public static AnswerUploadApi getUploadService() {
        if (uploadRetrofit == null) {
            uploadRetrofit = new Retrofit.Builder()
                    .baseUrl(ConfigConstants.host("http://storage.example")) // 设置网络请求的Url地址
                    .addConverterFactory(GsonConverterFactory.create()) // 设置数据解析器
                    .client(MyApplication.createNoCacheHttpClient())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post) // callbacks on the main thread, as on Android
                    .build();
        }
        return uploadRetrofit.create(AnswerUploadApi.class);
    }

    /**
     * No converter and no callback executor are set, so this service can only return ResponseBody
     * and its callbacks use Retrofit's default executor.
     */
    public static FileDownloadApi getStaticService() {
        if (staticRetrofit == null) {
            staticRetrofit = new Retrofit.Builder()
                    .baseUrl(ConfigConstants.cdnHost) // 设置网络请求的Url地址
                    .client(MyApplication.createNoCacheHttpClient())
                    .build();
        }
        return staticRetrofit.create(FileDownloadApi.class);
    }
}
