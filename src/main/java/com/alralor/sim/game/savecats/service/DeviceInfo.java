/*
 * Builds one encoded string describing the device, app install and user, which
 * CachedMessageRequest and LevelConfigRequest send as a header value. getDeviceInfo gathers values
 * into a JSONObject under short keys, escapes CJK text, shifts the result by 15 and encodes the
 * bytes. Any exception makes it return the literal "null". The three small getters forward to
 * LocalStore.
 */
package com.alralor.sim.game.savecats.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fw.basemodules.channel.ChannelHelper;
import com.fw.basemodules.device.AppUtils;
import com.fw.basemodules.device.DeviceUtils2;
import com.fw.basemodules.device.LocalStore;
import com.fw.basemodules.device.StringEncoder;
import com.fw.basemodules.device.TextCipher;
import com.fw.basemodules.ptoer.CuEBR;
import com.fw.basemodules.referrer.ReferrerStore;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceInfo {

    public static String getDeviceInfo(Context context) {
        String result = "null";
        try {
            // info[0] is always read, and info[1] only when info[0] is non-empty. An array that is
            // too short throws into the catch, so the result stays "null".
            String[] info = CuEBR.getStoredIds(context);
            String gdValue = info[0];
            if (TextUtils.isEmpty(gdValue)) {
                gdValue = DeviceUtils2.getCachedAdId(context);
            }
            JSONObject json = new JSONObject();
            String deviceId = DeviceUtils2.getDeviceId(context);
            json.put("sv", Build.VERSION.SDK_INT);
            json.put("de", Build.MODEL);
            json.put("ud", deviceId);
            json.put("cn", ChannelHelper.getChannel(context));
            json.put("cv", DeviceUtils2.getAppVersionCode(context));
            // "ad" gets the Android ID only when gdValue is still empty after the fallback, so
            // "ad" and "gd" are never both non-empty.
            json.put("ad", TextUtils.isEmpty(gdValue) ? DeviceUtils2.getAndroidId(context) : "");
            json.put("gd", gdValue);
            json.put("nt", DeviceUtils2.getNetworkTypeName(context));
            json.put("it", getAvailableStorage(context));
            json.put("li", getTotalStorage(context));
            json.put("hf", AppUtils.isSpecialRegion(context) ? 1 : 0);
            json.put("iv", LocalStore.getInstance(context).getInstallVersion());
            json.put("hl", Locale.getDefault().toString());
            String rs = ReferrerStore.getReferrer(context);
            // "rs" is always present; it holds an empty string when there is no referrer.
            if (!TextUtils.isEmpty(rs)) {
                json.put("rs", rs);
            } else {
                json.put("rs", "");
            }
            // This tests the raw info[0], not gdValue, so when the stored id is empty
            // getDeviceSettingId is used even if the cached ad id filled "gd".
            String ss = TextUtils.isEmpty(info[0]) ? getDeviceSettingId(context) : info[1];
            if (!TextUtils.isEmpty(ss)) {
                json.put("ss", ss);
            } else {
                json.put("ss", "");
            }

            // "tags" is added only when the shared user-group JSON is set and non-empty.
            if (AnalyticsHelper.mUserGroupJson != null && AnalyticsHelper.mUserGroupJson.length() > 0) {
                json.put("tags", AnalyticsHelper.mUserGroupJson);
            }

            // The steps run in this order: escape, shift by +15, take the bytes, encode. The
            // request parsers shift replies by -15.
            result = StringEncoder.encode(TextCipher.shift(AppUtils.escapeCjk(json.toString()),
                    15).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getAvailableStorage(Context context) {
        return LocalStore.getInstance(context).getAvailableStorage();
    }

    public static long getTotalStorage(Context context) {
        return LocalStore.getInstance(context).getTotalStorage();
    }

    public static String getDeviceSettingId(Context context) {
        return LocalStore.getInstance(context).getDeviceSettingId();
    }

}
