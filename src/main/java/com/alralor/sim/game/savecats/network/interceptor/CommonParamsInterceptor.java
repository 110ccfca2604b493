/*
 * Attaches one header to every request holding a device and install profile. The profile covers
 * SDK level, model, device id, app name and version code, an ad id, network type, install and
 * update times, whether the install came from Google Play, the install step, locale, referrer and
 * installer source. buildCommonParams gathers these into a JSON object, runs it through
 * AppUtils.escapeCjk, TextCipher.shift with 15 and StringEncoder.encode. The header name also
 * comes from StringEncoder.decode. The profile is rebuilt for each request.
 */
package com.alralor.sim.game.savecats.network.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fw.basemodules.device.AppUtils;
import com.fw.basemodules.device.DeviceUtils2;
import com.fw.basemodules.device.LocalStore;
import com.fw.basemodules.device.StringEncoder;
import com.fw.basemodules.device.TextCipher;
import com.fw.basemodules.ptoer.CuEBR;
import com.fw.basemodules.referrer.ReferrerStore;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CommonParamsInterceptor implements Interceptor {

    /**
     * Kept for the interceptor's lifetime and passed to every lookup on each request.
     */
    Context context;

    public CommonParamsInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // The encoded device parameters travel in a request header
        Request request = originalRequest.newBuilder()
                .addHeader(StringEncoder.decode("WC1Qb3dlci1CeQ==", "utf8"), buildCommonParams(context))
                .build();
        return chain.proceed(request);
    }

    /**
     * If any step throws, the literal string "null" is returned and sent instead. One example is
     * getStoredIds returning fewer than two entries while its first entry is non-empty.
     */
    private static String buildCommonParams(Context context) {
        String commonParams = "null";
        try {
            // ad[0] and ad[1] are used as a pair: an empty first entry switches both gd and ss to
            // their fallbacks.
            String[] ad = CuEBR.getStoredIds(context);
            final boolean adEmpty = TextUtils.isEmpty(ad[0]);

            JSONObject json = new JSONObject();
            String deviceId = DeviceUtils2.getDeviceId(context);

            json.put("sv", Build.VERSION.SDK_INT);
            json.put("de", Build.MODEL);
            json.put("ud", deviceId);
            String appName = DeviceUtils2.getAppName(context);
            json.put("cn", appName);
            json.put("cv", DeviceUtils2.getAppVersionCode(context));
            // ad is always sent as an empty string.
            json.put("ad", "");

            // For example, ad = {"", x} sends getCachedAdId as gd and getInstallerSource as ss,
            // while a non-empty ad[0] sends ad[0] and ad[1].
            if (adEmpty) {
                json.put("gd", DeviceUtils2.getCachedAdId(context));
            } else {
                json.put("gd", ad[0]);

            }
            json.put("nt", DeviceUtils2.getNetworkTypeName(context));

            final long firstInstallTime = getFirstInstallTime(context);
            final long lastUpdateTime = getLastUpdateTime(context);
            json.put("it", firstInstallTime);
            json.put("li", lastUpdateTime);

            final boolean fromGp = AppUtils.isFromGooglePlay(context);
            json.put("hf", fromGp? 1 : 0);// 1 yes, 0 no
            int insStep = LocalStore.getInstance(context).getInstallStep();
            json.put("iv", insStep);

            json.put("hl", Locale.getDefault().toString());

            String referrer = ReferrerStore.getReferrer(context);
            // Null or empty referrer and source are written as "", so the rs and ss keys are
            // present whenever building succeeds.
            if (!TextUtils.isEmpty(referrer)) {
                json.put("rs", referrer);
            } else {
                json.put("rs", "");
            }

            // installer source
            String source;
            if (adEmpty) {
                source = getInstallerSource(context);
            } else {
                source = ad[1];
            }
            if (!TextUtils.isEmpty(source)) {
                json.put("ss", source);
            } else {
                json.put("ss", "");
            }

            // The JSON text is escaped, shifted with 15, turned into bytes with the platform
            // default charset and then encoded; any exception here also leaves "null".
            commonParams = StringEncoder.encode(TextCipher.shift(AppUtils.escapeCjk(json.toString()), 15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonParams;
    }

    /**
     * These three wrappers read stored install data from LocalStore.
     */
    public static long getFirstInstallTime(Context context) {
        return LocalStore.getInstance(context).getFirstInstallTime();
    }

    public static long getLastUpdateTime(Context context) {
        return LocalStore.getInstance(context).getLastUpdateTime();
    }

    public static String getInstallerSource(Context context) {
        return LocalStore.getInstance(context).getInstallerSource();
    }
}
