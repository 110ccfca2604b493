/*
 * Static helpers that read device and app state from Android system services: a cached device
 * UUID, the network kind, the carrier, screen and battery state, installed and launcher packages,
 * app names and icons, the time zone offset and a hex digest. The advertising-ID path runs from
 * fetchAdvertisingId through getCachedAdId, which reads LocalStore only when the Play services
 * package is installed, to loadAdvertisingId on a new thread when nothing usable is cached.
 * loadAdvertisingId stores the ID in LocalStore and posts an AdvertisingIdUpdatedEvent on the
 * default EventBus. The device UUID is memoised in the static deviceUuid field, which all callers
 * share.
 */
package com.fw.basemodules.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;

import com.fw.basemodules.adid.AdvertisingIdFallback;
import com.fw.basemodules.events.AdvertisingIdUpdatedEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import de.greenrobot.event.EventBus;

public class DeviceUtils2 {
    public static String[] names = new String[0];
    public static HashMap<String, Boolean> flags = new HashMap<String, Boolean>();
    public interface Callback {
        public void onReady();
    }
    public static int lastNetworkType = 0;
    public static int retries = 0;
    /**
     * Process-wide cache for getDeviceId; once it holds a non-empty value, later calls return it
     * without reading Settings again.
     */
    public static String deviceUuid;
    public static String getDeviceId(Context context) {
        // Returned as is if reading ANDROID_ID or building the UUID throws; nothing is cached
        // then, so the next call tries again.
        String uuid = "unknown";
        try {
            if (!TextUtils.isEmpty(deviceUuid)) {
                uuid = deviceUuid;
            } else {
                // Concatenating with a string turns a null ANDROID_ID into the text "null", so
                // hashCode below never runs on null.
                final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                long deviceLong_0 = androidId.hashCode();
                long deviceLong_1 = ("").hashCode();
                // The ID's 32-bit hash, widened to long, fills the most significant half of the
                // UUID, so the same Android ID always yields the same UUID string.
                uuid = new UUID(deviceLong_0, (long) ("").hashCode() << 32 | deviceLong_1).toString();
                deviceUuid = uuid;
            }
        } catch (Exception e) {
        }
        return uuid;
    }
    /**
     * Unlike getDeviceId, this returns the raw ANDROID_ID without caching, and falls back to ""
     * only when the lookup throws.
     */
    public static String getAndroidId(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
    /**
     * Codes: 0 for no ConnectivityManager or no active network, 1 for Wi-Fi, 2 for mobile, 9 for
     * any other type.
     */
    public static int getNetworkTypeCode(Context context){
        ConnectivityManager cm = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null)
            return 0;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni == null){
            return 0; // 'None'
        } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        } else {
            return 9;
        }

    }
    /**
     * Relies on getNetworkTypeCode returning 0 only when there is no active network; any network
     * type counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        return getNetworkTypeCode(context) != 0;
    }
    /**
     * Scales by the display density, e.g. 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    /**
     * Yields "" whenever the Play services package is missing, so on such devices
     * fetchAdvertisingId always takes the background-load branch.
     */
    public static String getCachedAdId(Context context) {
        return isPlayServicesAvailable(context) ? LocalStore.getInstance(context).getAdId() : "";
    }
    /**
     * Same storing and notifying as storeAdInfo, but for the fallback result type.
     */
    private static void storeFallbackAdInfo(Context context, AdvertisingIdFallback.AdInfo adInfo) {
        if (adInfo != null) {
            String adid = adInfo.getId();
            boolean limitAdTracking = adInfo.isLimitAdTrackingEnabled();
            LocalStore.getInstance(context).setAdInfo(adid, limitAdTracking);
            EventBus.getDefault().post(new AdvertisingIdUpdatedEvent());
        }
    }
    /**
     * Saves the ID and the limit-tracking flag together, then notifies EventBus subscribers; a
     * null info changes nothing and posts no event.
     */
    private static void storeAdInfo(Context context, AdvertisingIdClient.Info adInfo) {
        if (adInfo != null) {
            String adid = adInfo.getId();
            boolean limitAdTracking = adInfo.isLimitAdTrackingEnabled();
            LocalStore.getInstance(context).setAdInfo(adid, limitAdTracking);
            EventBus.getDefault().post(new AdvertisingIdUpdatedEvent());
        }
    }
    /**
     * The callback runs on a new background thread after loading when no ID is cached, but
     * synchronously on the caller's thread when one is.
     */
    public static void fetchAdvertisingId(final Context context, final Callback callback ) {
        String adId = getCachedAdId(context);
        // The literal text "null", in any letter case, counts as missing, just like an empty
        // value.
        if (TextUtils.isEmpty(adId) || adId.equalsIgnoreCase("null")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadAdvertisingId(context);
                    if (callback != null)
                        callback.onReady();
                }
            }).start();
        }
        else {
            if (callback != null)
                callback.onReady();
        }

    }
    /**
     * Blocks while Play services answers, so it belongs off the main thread; AdvertisingIdClient
     * throws when called there, which would route the call to the fallback.
     */
    public static void loadAdvertisingId(Context context) {
        boolean tryFallback = false;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo( context);
            // A null result stores nothing and does not trigger the fallback, because only an
            // exception sets tryFallback.
            if (info != null) {
                storeAdInfo(context, info);
            }
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
            tryFallback = true;
        }
        // Play services lookup failed, use the app's own lookup instead
        if (tryFallback) {
            try {
                AdvertisingIdFallback.AdInfo adInfo = AdvertisingIdFallback.getAdInfo( context);
                if (adInfo != null) {
                    storeFallbackAdInfo(context, adInfo);
                }
            } catch (Exception ignored) {
            }
        }
    }
    public static boolean isPlayServicesAvailable(Context context) {
        return hasPlayServices(context);
    }
    /**
     * Returns the SIM operator code (MCC plus MNC), or "0" when it is empty or the telephony
     * lookup throws.
     */
    public static String getCarrierCode(Context context) {
        String carrierCode = "0";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simOperator = manager.getSimOperator();
            if(TextUtils.isEmpty(simOperator))
                carrierCode = "0";
            else
                carrierCode = simOperator;
        } catch (Exception ignored){
        }
        return carrierCode;
    }
    public static void openUrl(Context ctx, String url) {
        try {
            final Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-Activity context, such as an application context, start the
            // activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(it);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Open an app's page in the Google Play app, falling back to any handler of the market link
     */
    public static void openInPlayStore(Context context, String appPackage) {
        String marketUrl = "market://details?id=" + appPackage;
        try {
            final Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            // Pins the intent to one Play Store activity; if it cannot start, the exception sends
            // the link to openMarketUrl, where any handler may take it.
            it.setClassName("com.android.vending",
                    "com.android.vending.AssetBrowserActivity");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            openMarketUrl(context, appPackage);
        }
    }
    public static void openMarketUrl(Context ctx, String appPackage) {
        String url = "market://details?id=" + appPackage;
        try {
            final Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(it);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Only NameNotFoundException is caught, and it means "not installed"; other failures
     * propagate.
     */
    public static boolean isPackageInstalled(Context ctx, String packagename) {
        PackageInfo pi = null;
        try {
            pi = ctx.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi != null;
    }
    /**
     * Returns 0 if the app's own package cannot be resolved.
     */
    public static int getAppVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Checks only that the Play services package exists, not its version or whether it is enabled.
     */
    public static boolean hasPlayServices(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            PackageInfo info = pm.getPackageInfo("com.google.android.gms", 0);
            app_installed = info != null;

        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;

    }
    /**
     * Is screen ON ?
     */
    public static boolean isScreenOn(Context context) {
        // Any display in a state other than STATE_OFF counts as on, so doze and unknown states
        // report true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
            return false;
        } else {
            // API 19 (KITKAT) and below
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        }
    }
    public static boolean isCharging(Context context)
    {
        boolean result=false;
        // Registering a null receiver just returns the current sticky battery intent; nothing
        // stays registered.
        Intent batteryStatus = context.registerReceiver(null,new   IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null)
            return false;
        // Charging or already full
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,  -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

// How are we charging?
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED,-1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        // Any one signal suffices, e.g. a discharging status while plugged into AC still returns
        // true.
        result= isCharging || usbCharge || acCharge;

        return result;
    }
    /**
     * Gets the human name of the app
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        final PackageManager pm = context.getPackageManager();
        return applicationInfo.loadLabel(pm).toString();
    }
    /**
     * Get packages of apps that appear in the app drawer / launcher
     */
    public static Set<String> getLauncherPackages(Context context) {
        Set<String> packages = new HashSet<String>();
        try {
            PackageManager pm = context.getPackageManager();
            // Returns null here and when no launcher activity resolves, but an empty set when an
            // exception occurs mid-scan.
            if (pm == null) {
                return null;
            }
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infoList = pm.queryIntentActivities(mainIntent, 0);
            if (infoList == null || infoList.size() == 0) {
                return null;
            }
            for (ResolveInfo info : infoList) {
                if (info == null) continue;
                ActivityInfo activity = info.activityInfo;
                if (activity == null) continue;
                ApplicationInfo applicationInfo = activity.applicationInfo;
                if (applicationInfo == null) continue;
                String pkg = applicationInfo.packageName;
                // Keeps only packages that also have a launch intent; the set collapses packages
                // with several launcher activities into one entry.
                if (pkg != null && pm.getLaunchIntentForPackage(pkg) != null) {
                    packages.add(pkg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packages;
    }
    /**
     * Returns "wifi", the mobile generation from getMobileNetworkGeneration, "other" for other
     * types, or "unknown" with no active network.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return getMobileNetworkGeneration(context);
            }
            return  "other";
        } else {
            return "unknown";
        }
    }
    /**
     * Get the network generation of the current mobile carrier
     */
    public static String getMobileNetworkGeneration(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any network type not listed here, including newer ones, falls through to "other".
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
        }
        return "other";
    }
    /**
     * Get the current process name
     */
    public static String getCurrentProcessName(final Context context) {
        // Stays "" if no running process matches this pid or the lookup throws.
        String processName = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager
                    = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        return processName;
    }
    /**
     * Gets the current battery level
     */
    public static int getBatteryLevel(Context context) {
        int batteryLevel = -1;
        Intent intent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            int level =  intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale =  intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Float division keeps precision before truncating, e.g. level 45 of scale 50 gives
            // 4500 / 50.0 = 90.
            batteryLevel = (int) (level * 100 / (float) scale);
        }
        return batteryLevel;
    }
    /**
     * Returns null for a null context, an unknown package, an out-of-memory error while loading,
     * or any other exception.
     */
    public static Drawable getAppIcon(Context context, String packageName){
        Drawable appIconDrawable = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo info = packageManager.getPackageInfo(packageName, 0).applicationInfo;
                appIconDrawable = info.loadIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                appIconDrawable = null;
            } catch (Exception e) {
                appIconDrawable = null;
            }
        }
        return appIconDrawable;
    }
    public static String getAppLabel(Context context, String packageName){
        String appLabel = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo info = packageManager.getPackageInfo(packageName, 0).applicationInfo;
                // The cast assumes the label is a String; any exception here, including a failed
                // cast, leaves the label null.
                appLabel = (String) packageManager.getApplicationLabel(info);
            } catch (OutOfMemoryError e) {
                appLabel = null;
            } catch (Exception e) {
                appLabel = null;
            }
        }
        return appLabel;
    }
    /**
     * Get the time zone offset in hours
     */
    public static float getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        int offsetMilli = tz.getRawOffset();
        // The raw offset ignores daylight saving, e.g. 19800000 ms / 3600000 = 5.5 hours.
        return offsetMilli / 3600000f;
    }
    /**
     * Returns "" for null or empty input, and also when the digest algorithm is unavailable.
     */
    public static String digestHex(String s) {
        if (s == null || s.length() == 0)
            return "";
        StringBuffer b = new StringBuffer();

        try {
            // The algorithm name comes from StringEncoder.decode; an unsupported name throws
            // NoSuchAlgorithmException, which is caught below.
            MessageDigest messageDigest = MessageDigest.getInstance(StringEncoder.decode("TUQ1", "utf8"));
            // getBytes uses the platform default charset, so the digest depends on that encoding.
            messageDigest.update(s.getBytes());
            byte digestBytes[] = messageDigest.digest();
            for (int ix = 0; ix < digestBytes.length; ix++) {
                // Pads single-digit bytes so each byte gives two hex chars, e.g. 0x0A gives "0a";
                // masking with 0xFF turns byte -1 into 255, which gives "ff".
                if ((digestBytes[ix] & 0xFF) < 0x10) {
                    b.append("0" + Integer.toHexString((digestBytes[ix] & 0xFF)));
                } else {
                    b.append(Integer.toHexString((digestBytes[ix] & 0xFF)));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return b.toString();
    }
}
