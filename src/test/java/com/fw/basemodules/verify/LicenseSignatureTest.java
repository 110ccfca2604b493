/*
 * Feeds two accepting but badly signed answers from a MockWebServer to the check loader and then
 * the login loader, each of which must return -100. It then confirms the requests arrived in that
 * order and that nothing was stored: no TSV or DIU preference and no active time window.
 */
package com.fw.basemodules.verify;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alralor.sim.game.savecats.TestSupport;
import com.fw.basemodules.session.ApiPaths;
import com.fw.basemodules.session.TimeWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * LicenseChecker behind VipCheckLoader and LoginLoader: an accepting answer whose YZ-Sign does not
 * match its body is refused (-100) and stores no licence or time window.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseSignatureTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void badSignatureIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The body reports code 0 with full user and vip data, so only the signature header can
        // account for the -100 result.
        String body = "{\"code\":0,\"data\":{\"userId\":\"u-1\",\"loginInfo\":\"info-1\",\"expire\":4102444800,"
                + "\"vip\":{\"startTs\":1,\"endTs\":4102444800}}}";
        MockWebServer licence = new MockWebServer();
        // One response is queued per request, and MockWebServer serves them in order, so the check
        // consumes the first and the login the second.
        licence.enqueue(new MockResponse().setBody(body).setHeader("YZ-Sign", "0123456789abcdef0123456789abcdef"));
        licence.enqueue(new MockResponse().setBody(body).setHeader("YZ-Sign", "0123456789abcdef0123456789abcdef"));
        licence.start();
        try {
            TestSupport.withApiHost(licence.url("/").toString(), () -> {
                // Integer.valueOf is needed because fetch returns an Integer, and assertEquals
                // with an int and an Integer would be ambiguous between the long and Object
                // overloads.
                assertEquals(Integer.valueOf(-100), new VipCheckLoader(app).fetch());
                LoginLoader.LoginParamsBuilder params = new LoginLoader.LoginParamsBuilder()
                        .setAuthType(1).setUniqId("device-1").setVerifyCode("code-1");
                assertEquals(Integer.valueOf(-100), new LoginLoader(app, params).fetch());
            });
            // takeRequest returns requests in arrival order, so these two lines also prove the
            // check ran before the login; the leading slash is added to the ApiPaths value.
            assertEquals("/" + ApiPaths.getCheckPath(), licence.takeRequest().getPath());
            assertEquals("/" + ApiPaths.getLoginPath(), licence.takeRequest().getPath());
        } finally {
            // Shutting down in finally releases the server even when an assertion inside the try
            // fails.
            licence.shutdown();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertFalse(prefs.contains("TSV"));
        assertFalse(prefs.contains("DIU"));
        assertFalse(TimeWindow.isInTimeWindow());
    }
}
