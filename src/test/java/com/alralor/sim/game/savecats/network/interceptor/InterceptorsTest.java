/*
 * Builds the client with MyApplication.createCachedHttpClient, aims it at a MockWebServer, and
 * follows one cached URL and one uncached URL. The first response arrives with its cache headers
 * rewritten, and the recorded request carries the encoded device header. The repeat is answered
 * from the cache. Offline, the uncached URL gets a 504 without reaching the server, so the request
 * count stays at 1 throughout.
 */
package com.alralor.sim.game.savecats.network.interceptor;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Base64;

import com.alralor.sim.game.savecats.MyApplication;
import com.alralor.sim.game.savecats.TestSupport;
import com.fw.basemodules.device.DeviceUtils2;
import com.fw.basemodules.device.TextCipher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interceptors of the app's API client (MyApplication.createCachedHttpClient): the encoded
 * device parameters header on each request, and CacheInterceptorBuilder's 30-minute max-age
 * online and cache-only requests offline.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void paramsHeaderAndCacheHeaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer web = new MockWebServer();
        // The server forbids caching, so the rewritten headers and the later cache hit can only
        // come from the interceptor.
        web.enqueue(new MockResponse().setBody("answers").setHeader("Cache-Control", "no-store")
                .setHeader("Pragma", "no-cache"));
        // Queued so that any stray network hit would succeed and show up in the request count
        // rather than fail.
        web.enqueue(new MockResponse().setBody("other"));
        web.start();
        try {
            OkHttpClient client = MyApplication.createCachedHttpClient();
            Request answers = new Request.Builder().url(web.url("/level/answer/list?lvid=5")).build();
            try (Response online = client.newCall(answers).execute()) {
                // 1800 seconds is the 30 minutes.
                assertEquals("max-age=1800", online.header("Cache-Control"));
                assertNull(online.header("Pragma"));
                assertEquals("answers", online.body().string());
            }
            RecordedRequest sent = web.takeRequest();
            assertEquals("5", sent.getRequestUrl().queryParameter("lvid"));
            String header = sent.getHeader("WC1Qb3dlci1CeQ==");
            // The header value is Base64-decoded, then TextCipher.shift by -15 turns it into the
            // JSON of device parameters.
            JSONObject params = new JSONObject(TextCipher.shift(new String(Base64.decode(header, Base64.DEFAULT)), -15));
            assertEquals(Build.VERSION.SDK_INT, params.getInt("sv"));
            assertEquals(Build.MODEL, params.getString("de"));
            assertEquals(DeviceUtils2.getDeviceId(app), params.getString("ud"));
            assertEquals(DeviceUtils2.getAppName(app), params.getString("cn"));
            // Under this test environment, "ad" and "rs" are sent as empty strings.
            assertEquals("", params.getString("ad"));
            assertEquals(Locale.getDefault().toString(), params.getString("hl"));
            assertEquals("", params.getString("rs"));

            // Kept for 30 minutes despite the server's no-store: the repeat comes from the cache.
            try (Response again = client.newCall(answers).execute()) {
                assertEquals("answers", again.body().string());
                // A null network response means the answer came wholly from the cache.
                assertNull(again.networkResponse());
            }
            assertEquals(1, web.getRequestCount());

            // Offline, requests may only be answered from the cache.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Request other = new Request.Builder().url(web.url("/review/lists?page=1")).build();
            try (Response offline = client.newCall(other).execute()) {
                // OkHttp answers a cache-only request with no cached entry with 504, without
                // touching the network.
                assertEquals(504, offline.code());
            }
            assertEquals(1, web.getRequestCount());
        } finally {
            // Shut down in finally, even when an assertion fails.
            web.shutdown();
        }
    }
}
