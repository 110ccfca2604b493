package com.alralor.sim.game.savecats.network;

import com.alralor.sim.game.savecats.MyApplication;
import com.alralor.sim.game.savecats.util.ConfigConstants;

import f.m;

/**
 * Three clients, each built once on first use and kept. Later changes to the hosts or HTTP clients
 * they were built with have no effect.
 */
public class RetrofitClients {

    private static m staticRetrofit;
    private static m apiRetrofit;
    private static m uploadRetrofit;

    public static SaveCatApi getApiService() {
        if (apiRetrofit == null) {
            // ConfigConstants.appVersion is used here as the base address, as it stands.
            apiRetrofit = new m.a_2()
                    .a(ConfigConstants.appVersion) // 设置网络请求的Url地址
                    .a(f.a.a.a_2.a()) // 设置数据解析器
                    .a(MyApplication.createCachedHttpClient())
                    .a();
        }
        return apiRetrofit.a(SaveCatApi.class);
    }

    public static AnswerUploadApi getUploadService() {
        if (uploadRetrofit == null) {
            uploadRetrofit = new m.a_2()
                    .a("http://storage.example") // 设置网络请求的Url地址
                    .a(f.a.a.a_2.a()) // 设置数据解析器
                    .a(MyApplication.createNoCacheHttpClient())
                    .a();
        }
        return uploadRetrofit.a(AnswerUploadApi.class);
    }

    public static FileDownloadApi getStaticService() {
        if (staticRetrofit == null) {
            // Unlike the other two, this builder skips the step commented as the data parser, so
            // callers get raw bodies.
            staticRetrofit = new m.a_2()
                    .a(ConfigConstants.cdnHost) // 设置网络请求的Url地址
                    .a(MyApplication.createNoCacheHttpClient())
                    .a();
        }
        return staticRetrofit.a(FileDownloadApi.class);
    }
}
