package com.alralor.sim.game.savecats.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.fw.basemodules.device.AppUtils;
import com.fw.basemodules.device.DeviceUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the activity, the bridges and the notifiers. The game's records are
 * read from the default preferences, where UnityPlayerActivity's record* methods write them.
 */
public class Utility {

    private static final String DIR_IMAGES = "images";
    private static final String DIR_VIDEOS = "videos";
    private static final String DIR_LEVEL_SCS = "levelScs";
    private static final String DIR_IMAGE_CACHE = "imageCache";

    /**
     * Returns the folder under the app's files dir, creating it on first use.
     */
    private static String filesSubDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Images of passed levels.
     */
    public static String getImageFilePathDir(Context context) {
        return filesSubDir(context, DIR_IMAGES);
    }

    /**
     * Recorded solution videos.
     */
    public static String getVideoFilePathDir(Context context) {
        return filesSubDir(context, DIR_VIDEOS);
    }

    /**
     * Level screenshots, saved as levelId.png by FileHelper.cacheLevelImages.
     */
    public static String getLevelScsImgFilePathDir(Context context) {
        return filesSubDir(context, DIR_LEVEL_SCS);
    }

    /**
     * Downloaded profile and preview images, saved as url.hashCode().jpg.
     */
    public static String getImageCachePathDir(Context context) {
        return filesSubDir(context, DIR_IMAGE_CACHE);
    }

    /**
     * Deletes the cached videos and keeps their folder.
     */
    public static void clearCacheFile(Context context) {
        File[] files = new File(getVideoFilePathDir(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                FileHelper.deleteRecursively(file.getAbsolutePath());
            }
        }
    }

    /**
     * A file Uri for sharing the image at path, or null when the file is missing.
     */
    public static Uri getImgSharePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * Tells the media store that the file at path is gone; only a successful delete (0) is told.
     */
    public static void notifyMediaForDelete(Context context, String path, int result) {
        if (result == 0) {
            AppUtils.scanMediaFile(path, context);
        }
    }

    public static int getMaxPassedLevel(Context context) {
        return PreferenceHelper.getInt(context, "max_passed_level", 0);
    }

    public static String getMaxPassedLevelName(Context context) {
        return PreferenceHelper.getString(context, "max_passed_level_name");
    }

    public static int getCurLevelFailureTimes(Context context) {
        return PreferenceHelper.getInt(context, "level_failure_times", 0);
    }

    public static int getBuyCatCount(Context context) {
        return PreferenceHelper.getInt(context, "buy_cat_count", 0);
    }

    /**
     * The server's user id, stored as a long by the sign-in helpers; 0 when none is stored.
     */
    public static int getUserId(Context context) {
        return (int) PreferenceHelper.getLong(context, "user_id");
    }

    /**
     * True when both times (ms) fall on the same calendar day in the local time zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        return AnalyticsHelper.isSameDay(time1, time2);
    }

    /**
     * True when the current local hour is at least startHour and before endHour.
     */
    public static boolean isHourInTimePeriod(int startHour, int endHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= startHour && hour < endHour;
    }

    public static void hideSoftKey(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKey(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Height in pixels of the navigation bar (the virtual keys), 0 when the device has none.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        int height = real.heightPixels - usable.heightPixels;
        return height > 0 ? height : Math.max(0, real.widthPixels - usable.widthPixels);
    }

    /**
     * Plays a local file or a URL in the device's video player.
     */
    public static void playVideo(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = path.startsWith("http://") || path.startsWith("https://")
                ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a mail app with the subject filled in; the user picks the recipient.
     */
    public static void sendEmailToOffical(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A view count such as "1234" becomes "1.2K", and "2500000" becomes "2.5M". Text that is not
     * a number is returned as it is.
     */
    public static String formatViews(String count) {
        long views;
        try {
            views = Long.parseLong(count);
        } catch (NumberFormatException e) {
            return count;
        }
        if (views >= 1000000L) {
            return oneDecimal(views / 1000000.0) + "M";
        }
        if (views >= 1000L) {
            return oneDecimal(views / 1000.0) + "K";
        }
        return String.valueOf(views);
    }

    private static String oneDecimal(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * Formats a time in seconds with the pattern, in the app's locale.
     */
    public static String formatDate(Context context, long timeSeconds, String pattern) {
        Locale locale = context.getResources().getConfiguration().locale;
        return new SimpleDateFormat(pattern, locale).format(new Date(timeSeconds * 1000L));
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Narrows the tab indicator: each tab gets an equal share of the strip with the given left
     * and right margins (dip), which the indicator follows.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        if (tabs == null || tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        int left = dip2px(tabs.getContext(), leftDip);
        int right = dip2px(tabs.getContext(), rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    public static boolean isGooglePlayExist(Context context) {
        return DeviceUtils2.isPackageInstalled(context, "com.android.vending");
    }

    public static boolean isFacebookExist(Context context) {
        return DeviceUtils2.isPackageInstalled(context, "com.facebook.katana");
    }
}
