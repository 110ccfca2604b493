/*
 * Static helpers around ads and external apps. They load a Facebook native ad with an NBAL
 * listener and filter update entries against stored package filters. They open Facebook or
 * YouTube, falling back to the app's launch intent and then to a plain view intent. They also
 * start an activity with an intent extra and close it again through an EventBus event.
 */
package com.google.ads.mediation.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.filter.PackageFilter;
import com.fw.basemodules.ad.filter.PackageFilterStore;
import com.fw.basemodules.animal.LionIRD;
import com.fw.basemodules.device.DeviceUtils2;
import com.fw.basemodules.event.CloseEmptyActivityEvent;
import com.fw.basemodules.update.UpdateConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public class NBUtil {
    public static final String PKG_FB = "com.facebook.katana";
    public static final String PKG_YT = "com.google.android.youtube";

    public static void loadNB(Context context, String adUnitId, int showType,
                              String adContainer, int n, ArrayList<String> adAppList, ArrayList<String> rate2AppList) {
        // An empty or null ad unit id loads nothing. The listener receives every argument along
        // with the ad it is attached to.
        if (!TextUtils.isEmpty(adUnitId)) {
            NativeAd nativeAd = new NativeAd(context, adUnitId);
            NBAL listener = new NBAL(context, nativeAd, showType, adUnitId,
                    n, adContainer, adAppList, rate2AppList);
            nativeAd.setAdListener(listener);
            nativeAd.loadAd();
        }
    }

    public static void showNB(Context context, NativeAd nativeAd, String adContainer,
                              int showType, int n, ArrayList<String> adAppList) {
    }

    public static List<UpdateConfig.AppEntry> getAPUList(Context context, List<UpdateConfig.AppEntry> list) {
        List<UpdateConfig.AppEntry> showList = new ArrayList<>();
        Set<String> launcherList = DeviceUtils2.getLauncherPackages(context);
        Map<String, PackageFilter> outMapList = new HashMap<>();
        for (String pkg : launcherList) {
            PackageFilter filter = PackageFilterStore.get(context, pkg);
            // Only launcher packages with a stored filter in state 1 are considered, and the map
            // holds their stored versionCode.
            if (filter != null && filter.state == 1) {
                outMapList.put(pkg, filter);
            }
        }
        // keep entries whose stored version is lower than the entry's version
        for (UpdateConfig.AppEntry node : list) {
            // Example: a stored versionCode of 5 with an entry versionCode of 7 keeps the entry,
            // while an entry versionCode of 5, or a package missing from the map, drops it. Kept
            // entries stay in input order.
            if (outMapList.containsKey(node.getPackageName())
                    && (outMapList.get(node.getPackageName()).versionCode < node.getVersionCode())) {
                showList.add(node);
            }
        }
        return showList;
    }

    public static void linkFBRFP(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://notifications"));
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when starting the fb URI throws, for example when no app handles it; openApp
            // then tries Facebook's launch intent.
            openApp(context, PKG_FB, "fb://notifications");
        }
    }

    public static void linkYTV(Context context, String link) {
        if (!TextUtils.isEmpty(link)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + getVidFromUrl(link)));
                context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                openApp(context, PKG_YT, link);
            }
        }
    }

    private static String getVidFromUrl(String videoUrl) {
        String video_id = null;
        // The lookbehind requires "watch?v=", "/videos/" or "embed/" before the id, and the id
        // runs up to the first "#", "&" or "?". Only the first match is used.
        String regex = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        if (matcher.find()) {
            video_id = matcher.group();
        }
        return video_id;
    }

    private static void openApp(Context context, String packageName, String url) {
        try {
            PackageManager manager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package isn't installed or has no
            // launcher entry; the NullPointerException from setFlags then leads to the fallback.
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // This fallback start is not inside a try, so an exception here reaches the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startEmpActyForFBInter(Context context) {
        Intent i = new Intent(context, LionIRD.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Marks the launch with the boolean extra "is_inter"; closeEmpActyForFBInter is the
        // matching close step.
        i.putExtra("is_inter", true);
        context.startActivity(i);
    }

    public static void closeEmpActyForFBInter() {
        // Closing works only by posting a CloseEmptyActivityEvent on the default EventBus; nothing
        // here checks whether any subscriber receives it.
        CloseEmptyActivityEvent event = new CloseEmptyActivityEvent();
        EventBus.getDefault().post(event);
    }
}
