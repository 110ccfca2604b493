package com.fw.basemodules.ad.provider;

import android.content.Context;

import com.alralor.sim.game.savecats.service.DeviceInfo;
import com.fw.basemodules.device.StringEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's request headers: the encoded device info that the app's config and level requests
 * also send, under the same header name.
 */
public class HeaderProvider {

    public Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put(StringEncoder.decode("WC1Qb3dlci1CeQ==", "utf8"), DeviceInfo.getDeviceInfo(context));
        return headers;
    }
}
