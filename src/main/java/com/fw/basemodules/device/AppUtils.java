/*
 * Static helpers for an ad module: reading asset text, formatting byte sizes, guessing region from
 * installed packages and locale, escaping CJK text, pacing ads with timestamps kept in LocalStore,
 * media scanning, launching another app and logging events through the EventLogger from
 * AdSettings. Most methods stand alone. The pacing methods share LocalStore keys: setAdTime writes
 * the value that isAdIntervalElapsed reads. shouldShowAd may write its own timestamp before it
 * defers to isFullScreenIntervalElapsed.
 */
package com.fw.basemodules.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.analytics.EventLogger;
import com.fw.basemodules.ad.trigger.ActionEvent;
import com.fw.basemodules.ad.model.info.AdInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Reads the whole asset as UTF-8 and joins the lines with no separator, because readLine
     * strips line breaks, so a file holding "a\nb" yields "ab". Returns null when the asset cannot
     * be opened or read.
     */
    public static String readAssetText(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Picks the largest 1024-based unit the size reaches and shows one decimal. For example, 1536
     * gives 1536/1024 = 1.5, so "1.5KB", and 5000000 gives about 4.77, so "4.8MB". Below 1024 the
     * raw count is printed, as in "512B", and negative sizes also take that branch.
     */
    public static String formatFileSize(long fileSize) {
        StringBuffer fileSizeString = new StringBuffer();
        if (fileSize >= 1073741824) {
            fileSizeString.append(formatOneDecimal((double) fileSize / 1073741824));
            fileSizeString.append("GB");
        } else if (fileSize >= 1048576) {
            fileSizeString.append(formatOneDecimal((double) fileSize / 1048576));
            fileSizeString.append("MB");
        } else if (fileSize >= 1024) {
            fileSizeString.append(formatOneDecimal((double) fileSize / 1024));
            fileSizeString.append("KB");
        } else {
            fileSizeString.append(String.valueOf(fileSize));
            fileSizeString.append("B");
        }
        return fileSizeString.toString();
    }

    public static String formatOneDecimal(double num) {
        String result;
        // HALF_DOWN rounds up only past the midpoint, so 1.25 gives "1.2" and 1.26 gives "1.3".
        // With scale 1 there is always one digit after the point, so 3.0 gives "3.0".
        BigDecimal bd = new BigDecimal(num).setScale(1, BigDecimal.ROUND_HALF_DOWN);
        if (bd == null) {
            result = "unknown";
        } else {
            result = bd.toString();
        }
        return result;
    }


    /**
     * try to detect chinese service region.<p>
     * <p/>
     * using the presence of QQ / WECHAT / BAIDU WAIMAI as well as phone language<p>
     * <p/>
     * always false if com.faccbook.orca is installed
     *
     * @return true if China, false if not
     */
    public static boolean isSpecialRegion(Context context) {
        // Checked before any other signal, so this package overrides every China indicator below.
        if (DeviceUtils2.isPackageInstalled(context, "com.faccbook.orca")) {
            return false;
        }


        Locale locale = Locale.getDefault();

        // Any one of the three packages is enough, or a default-locale language of "zh". The
        // language test ignores case and country, so zh_TW and zh_HK count too.
        if (DeviceUtils2.isPackageInstalled(context, "com.tencent.mobileqq")
                || DeviceUtils2.isPackageInstalled(context, "com.tencent.mm")
                || DeviceUtils2.isPackageInstalled(context, "com.baidu.lbs.waimai")
                || locale.getLanguage().equalsIgnoreCase("zh")) {
            return true;
        }

        return false;
    }

    public static String escapeCjk(String inputStr) {
        String ret = "";
        for (int i = 0; i < inputStr.length(); i++) {
            char nowWord = inputStr.charAt(i);
            if (isCjkChar(inputStr.charAt(i))) {
                ret += "\\u" + Integer.toHexString(nowWord);
            } else {
                ret += inputStr.charAt(i);
            }
        }
        return ret;
    }

    /**
     * Besides ideographs, this accepts CJK punctuation, halfwidth and fullwidth forms and the
     * whole general punctuation block, so a fullwidth comma or an em dash (U+2014) counts as CJK
     * here.
     */
    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock gc = Character.UnicodeBlock.of(c);
        return gc == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || gc == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || gc == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || gc == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || gc == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || gc == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || gc == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static boolean isUserPresentEvent(Context context, ActionEvent actionEvent) {
        // True only for a USER_PRESENT (unlock) event while the screen is on. A null event returns
        // false before the screen is queried.
        return actionEvent != null && Intent.ACTION_USER_PRESENT.equals(actionEvent.action) && DeviceUtils2.isScreenOn(context);
    }

    /**
     * @param adModel   广告类信息
     * @return true if we can show full screen ad without break home coming full screen logic
     */
    public static boolean shouldShowAd(AdInfo adModel) {
        // A null model means no ad.
        if (adModel != null) {
            Context context = adModel.getContext();
            long intervalInMills = adModel.getIntervalMs();
            // Without the "pp_sh" flag, the result depends only on the full-screen interval.
            if (!LocalStore.getInstance(context).getBoolean("pp_sh", false)) {
                return isFullScreenIntervalElapsed(context, intervalInMills);
            } else {
                long last_show = LocalStore.getInstance(context).getLong("lt_4_pp_sh_true_status", 0);
                // The stamp is written before the comparison, whatever the result. Calls at t=0 s
                // and t=5 s: the second sees 5000 ms ≤ 10000 and refuses. Calls kept under 10 s
                // apart keep moving the stamp forward and all return false.
                LocalStore.getInstance(context).putLong("lt_4_pp_sh_true_status", System.currentTimeMillis());
                if (System.currentTimeMillis() - last_show > 10 * 1000) {
                    return isFullScreenIntervalElapsed(context, intervalInMills);
                }
            }
        }
        return false;
    }

    public static boolean isFullScreenIntervalElapsed(Context context, long intervalInMills) {
        // This class only reads this key. A missing value counts as 0, so any interval smaller
        // than the current epoch time passes.
        long last_full_screen_time = LocalStore.getInstance(context).getLong("lt_rt_time_4_hm_fs", 0);
        return System.currentTimeMillis() - last_full_screen_time > intervalInMills;
    }

    public static boolean isAdIntervalElapsed(Context context, long intervalInMills) {
        // Pairs with setAdTime, which writes the same key. The test is strict: an interval of
        // 60000 ms passes only once more than 60000 ms have gone by, and a stored time ahead of
        // the clock gives false.
        long last_ad_time = LocalStore.getInstance(context).getLong("lt_rt_time_4_ad", 0);
        return System.currentTimeMillis() - last_ad_time > intervalInMills;
    }

    public static void setAdTime(Context context, long time) {
        // The time should be on the System.currentTimeMillis scale, because isAdIntervalElapsed
        // subtracts it from that.
        LocalStore.getInstance(context).putLong("lt_rt_time_4_ad", time);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // Only a BitmapDrawable has a backing bitmap. Any other type throws
            // ClassCastException, and a null drawable throws at getBitmap. Both exceptions are
            // swallowed, so the result is null.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } catch (Exception e) {}
        return bitmap;
    }

    public static void scanMediaFile(String filePath, Context context) {
        try {
            // From KitKat on, asks the media scanner to index the single path with no MIME type
            // and an empty completion callback. Older releases get an ACTION_MEDIA_MOUNTED
            // broadcast for the file URI instead. Any exception is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(context, new String[] {filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            } else {
                Uri uri = Uri.fromFile((new File(filePath)));
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));

            }
        } catch (Exception e) {
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent it = new Intent(Intent.ACTION_MAIN, null);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = packageManager.queryIntentActivities(it, 0);
            String activityName = null;
            // Scans every launcher activity. When a package has several, the last match in the
            // list wins.
            for (int i = 0; i < list.size(); i++) {
                ResolveInfo info = list.get(i);
                if (info.activityInfo.packageName.equals(packageName)) {
                    activityName = info.activityInfo.name;
                }
            }
            // If no launcher activity matched, activityName is still null and the ComponentName
            // constructor throws. The catch below then makes the method return false.
            ComponentName cn = new ComponentName(packageName, activityName);
            Intent intent = new Intent();
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNotEmpty(Collection c) {
        return c != null && !c.isEmpty();
    }

    /** Whether the app was installed by Google Play. */
    public static boolean isFromGooglePlay(Context context) {
        // Compares the stored installer source with the Play Store package name. A null source
        // gives false.
        return "com.android.vending".equals(LocalStore.getInstance(context).getInstallerSource());
    }

    public static void reportNotification(Context context, int bizType, int status) {
        // Logs under event "ntf" with both numbers as strings. Nothing is logged when no logger is
        // configured.
        EventLogger logger = AdSettings.getInstance(context).getSettings().logger;
        if (logger != null) {
            logger.log("ntf", String.valueOf(bizType), String.valueOf(status));
        }

    }

    /**
     * The order is not numeric: 10003→901, 10001→902, 10002→903, 10004→904. Any other input,
     * including 0, maps to 0.
     */
    public static int mapErrorCode(int error) {
        int errCode = 0;
        switch (error) {
            case 10003:
                errCode = 901;
                break;
            case 10001:
                errCode = 902;
                break;
            case 10002:
                errCode = 903;
                break;
            case 10004:
                errCode = 904;
                break;

        }
        return errCode;
    }

    public static void reportSwipe(Context context, String details, String rules) {
        // Follows the same logger path as reportNotification, under event "swipy", with both
        // strings passed through unchanged.
        EventLogger logger = AdSettings.getInstance(context).getSettings().logger;
        if (logger != null) {
            logger.log("swipy", details, rules);
        }
    }
}
