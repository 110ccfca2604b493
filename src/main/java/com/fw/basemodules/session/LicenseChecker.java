/*
 * A license holds when the hex digest of the device id joined with the decoded hash from
 * EncodedValues equals the app string, and TimeLoader's time has not passed expiredTime.
 */
package com.fw.basemodules.session;

import android.content.Context;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.device.DeviceUtils2;
import com.fw.basemodules.verify.TimeLoader;

public class LicenseChecker {

    public static boolean isValidLicense(String did,String app,long expiredTime){

        String hash = DeviceUtils2.digestHex(did + EncodedValues.getEncodedHash());

        return hash.equals(app) && !isExpired(expiredTime);

    }

    private static boolean isExpired(long expiredTime){
        Context context= AdSettings.getAppContext();
        // A new TimeLoader is built on every check.
        TimeLoader loader=new TimeLoader(context);
        long time=loader.getTime();
        // A time equal to expiredTime still counts as not expired.
        return time>expiredTime;
    }
}
