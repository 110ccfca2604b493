/*
 * Application entry point that, in onCreate, starts crash reporting, publishes itself in the
 * static instance, initialises the ad SDK, schedules background sync and subscribes to the default
 * EventBus. Events for level updates, hint videos and idle time are each checked after a delay
 * against the notification settings and against whether the Unity activity is running, and the
 * chosen notifier is then shown. Hint-video and idle events report their outcome through their
 * callback. Two static factories build OkHttp clients from the shared instance, so they work only
 * after onCreate has set it.
 */
package com.alralor.sim.game.savecats;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.fw.basemodules.ad.trigger.events.HintVideoTriggerEvent;
import com.fw.basemodules.ad.trigger.events.IdleTriggerEvent;
import com.fw.basemodules.event.ReUpdateEvent;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.events.EventMarker;
import com.alralor.sim.game.savecats.network.interceptor.CacheInterceptorBuilder;
import com.alralor.sim.game.savecats.network.interceptor.CommonParamsInterceptor;
import com.alralor.sim.game.savecats.notification.HintVideoNotifier;
import com.alralor.sim.game.savecats.notification.LevelUpdateNotifier;
import com.alralor.sim.game.savecats.notification.LoginRewardNotifier;
import com.alralor.sim.game.savecats.notification.PuzzleNotifier;
import com.alralor.sim.game.savecats.notification.UserNotificationManager;
import com.alralor.sim.game.savecats.notification.floating.FloatingDialogNotifier;
import com.alralor.sim.game.savecats.notification.floating.FloatingStickNotifier;
import com.alralor.sim.game.savecats.service.SyncService;
import com.alralor.sim.game.savecats.service.SyncServiceJbS;
import com.alralor.sim.game.savecats.util.AdSdkInitializer;
import com.alralor.sim.game.savecats.util.Utility;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import io.fabric.sdk.android.Fabric;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {
    /**
     * Set in onCreate. The static HTTP client factories and their network checkers dereference it,
     * so calling them before the application is created throws a NullPointerException.
     */
    public static MyApplication instance;

    private static final Interceptor timingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            System.nanoTime();
            Response response = chain.proceed(request);
            System.nanoTime();
            return response;
        }
    };

    /**
     * Maps message codes to floating notifiers: what 0 shows the dialog style, what 1 shows the
     * stick style, and any other code does nothing. Returning false lets the Handler's own
     * handleMessage run as well. The field is initialised with the Application on the main thread,
     * so the Handler uses the main looper.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new FloatingDialogNotifier(getApplicationContext()).show();
                    break;
                case 1:
                    new FloatingStickNotifier(getApplicationContext()).show();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is set up first so that failures in the rest of startup are reported.
        Fabric.with(this, new Crashlytics());
        instance = this;

        initHelpers();
        startSyncService();
        AnalyticsHelper.getInstance(this);
        // After registration, EventBus delivers the onEventMainThread overloads below on the main
        // thread, choosing the overload by event type.
        EventBus.getDefault().register(this);
        UserNotificationManager.init();

        prepareCacheDirs();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded on older devices without native multidex support.
        MultiDex.install(this);
    }

    private void initHelpers() {
        new AdSdkInitializer(this).init();
    }

    private void startSyncService() {
        // From Android O on, background services can't simply be started, so sync is scheduled as
        // a job instead; older versions start the service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SyncServiceJbS.scheduleSync(this);
        } else {
            startService(new Intent(this, SyncService.class));
        }
    }

    public void onEventMainThread(EventMarker event) {
        if (event != null) {
            // This Handler binds to the main looper because EventBus calls the method on the main
            // thread. The checks run 500 ms after the event arrives, not at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isNotificationOn = UserNotificationManager.isNotificationOn(getApplicationContext());
                    // The level-update notification appears only when all five checks pass:
                    // notifications on, Unity activity not running, isLevelUpdate false,
                    // isLevelUpdateTime true and isIntervalSatisfied true.
                    if (isNotificationOn && !UnityPlayerActivity.mIsRunning &&
                            !UserNotificationManager.isLevelUpdate(getApplicationContext())
                            && UserNotificationManager.isLevelUpdateTime() && UserNotificationManager.isIntervalSatisfied(getApplicationContext())) {
                        LevelUpdateNotifier.show(getApplicationContext());
                    }
                }
            }, 500);
        }
    }

    public void onEventMainThread(HintVideoTriggerEvent event) {
        // Events without a callback are ignored, because the outcome must be reported. Every path
        // in the delayed task calls exactly one of onShown or onSkipped.
        if (event != null && event.callback != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isNotificationOn = UserNotificationManager.isNotificationOn(getApplicationContext());
                    if (!isNotificationOn) {
                        event.callback.onSkipped();
                        return;
                    }
                    if (UnityPlayerActivity.mIsRunning) {
                        event.callback.onSkipped();
                        return;
                    }
                    if (!UserNotificationManager.isIntervalSatisfied(getApplicationContext())) {
                        event.callback.onSkipped();
                        return;
                    }
                    boolean isShouldShow = UserNotificationManager.shouldShowHintVideoNotification(getApplicationContext(), false);
                    if (isShouldShow) {
                        HintVideoNotifier.show(getApplicationContext(), Utility.getMaxPassedLevel(getApplicationContext()), Utility.getMaxPassedLevelName(getApplicationContext()));
                        event.callback.onShown();
                    } else {
                        event.callback.onSkipped();
                    }
                }
            }, 1500);
        }
    }

    public void onEventMainThread(IdleTriggerEvent event) {
        // Idle checks run 2500 ms after the event, later than the 1500 ms used for hint videos.
        if (event != null && event.callback != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isNotificationOn = UserNotificationManager.isNotificationOn(getApplicationContext());
                    if (!isNotificationOn) {
                        event.callback.onSkipped();
                        return;
                    }
                    if (UnityPlayerActivity.mIsRunning) {
                        event.callback.onSkipped();
                        return;
                    }
                    // An idle event is skipped whenever a hint-video notification would be due,
                    // which leaves that case to the hint-video handler.
                    boolean shouldShowHintVideo = UserNotificationManager.shouldShowHintVideoNotification(getApplicationContext(), false);
                    if (shouldShowHintVideo) {
                        event.callback.onSkipped();
                        return;
                    }
                    if (!UserNotificationManager.isIntervalSatisfied(getApplicationContext())) {
                        event.callback.onSkipped();
                        return;
                    }
                    boolean shouldShowIdleOrPuzzle = UserNotificationManager.shouldShowIdleOrPuzzleNotification(getApplicationContext(), false);
                    if (shouldShowIdleOrPuzzle) {
                        int buyCatCount = Utility.getBuyCatCount(getApplicationContext());
                        // Example: with 9 cats bought the puzzle notification is shown; from 10
                        // upward the login-reward one is shown. In both cases the callback
                        // receives onShown.
                        if (buyCatCount >= 10) {
                            LoginRewardNotifier.show(getApplicationContext());
                        } else {
                            PuzzleNotifier.show(getApplicationContext());
                        }
                        event.callback.onShown();
                    } else {
                        event.callback.onSkipped();
                    }
                }
            }, 2500);
        }
    }

    /**
     * Opens the SharedPreferences file named after the package name plus ".v2.playerprefs". This
     * is the naming Unity uses for its PlayerPrefs store, so values are shared with the game
     * scripts.
     */
    public SharedPreferences getPlayerPrefs() {
        return getSharedPreferences(getPackageName() + ".v2.playerprefs",Context.MODE_PRIVATE);
    }

    public void onEventMainThread(ReUpdateEvent event) {
        if (event != null) {
            // Calls the OnReUpdate method of the Unity game object "AdBridge(Clone)" with an empty
            // string argument.
            UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnReUpdate", "");
        }
    }

    private void prepareCacheDirs() {
        // Runs on its own thread so the directory creation and cache cleanup do no disk I/O on the
        // main thread during startup. The directories are created before the cache is cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // create the mkdir for images download dir
                Utility.getImageFilePathDir(getApplicationContext());
                // create the mkdir for videos download dir
                Utility.getVideoFilePathDir(getApplicationContext());
                // create the mkdir for levelScs download dir
                Utility.getLevelScsImgFilePathDir(getApplicationContext());
                // create the mkdir for image cache dir
                Utility.getImageCachePathDir(getApplicationContext());
                // clear cache file
                Utility.clearCacheFile(getApplicationContext());
            }
        }).start();
    }


    /**
     * Each call builds a new client. It uses a CacheInterceptorBuilder setup with a 30-minute max
     * age and the network check below, a disk cache in the ".cache" subfolder of the app cache
     * dir, a 10 s read timeout and a 5 s connect timeout.
     */
    public static OkHttpClient createCachedHttpClient() {
        CacheInterceptorBuilder.NetworkChecker networkChecker = new CacheInterceptorBuilder.NetworkChecker() {
            @Override
            public boolean isNetworkAvailable() {
                // The network counts as available only when there is an active network and it
                // reports itself available. With no active network, getActiveNetworkInfo returns
                // null and this returns false.
                ConnectivityManager connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    return true;
                }
                return false;
            }
        };
        OkHttpClient.Builder okBuilder = CacheInterceptorBuilder.create(new OkHttpClient.Builder())
                .setMaxAge(30, TimeUnit.MINUTES)
                .setNetworkChecker(networkChecker)
                .build();

        // 缓存
        File cacheDir = new File(instance.getCacheDir(), ".cache");
        // 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps on disk before evicting older
        // entries.
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        // 设置超时时间
        okBuilder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        okBuilder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        // Added as an application interceptor, so it runs once per call, ahead of OkHttp's
        // built-in cache handling.
        okBuilder.addInterceptor(new CommonParamsInterceptor(instance.getApplicationContext()));
        okBuilder.cache(cache);
        return okBuilder.build();
    }

    /**
     * Builds a client through CacheInterceptorBuilder without setting a max age or a network
     * checker. It has 60-second read, write and connect timeouts and CommonParamsInterceptor. No
     * cache is set on the builder, so OkHttp stores no responses on disk.
     */
    public static OkHttpClient createNoCacheHttpClient() {
        CacheInterceptorBuilder.NetworkChecker networkChecker = new CacheInterceptorBuilder.NetworkChecker() {
            @Override
            public boolean isNetworkAvailable() {
                ConnectivityManager connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    return true;
                }
                return false;
            }
        };
        OkHttpClient.Builder okBuilder = CacheInterceptorBuilder.create(new OkHttpClient.Builder()).build();

        // 缓存
        File cacheDir = new File(instance.getCacheDir(), ".cache");
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        // 设置超时时间
        okBuilder.readTimeout(60, TimeUnit.SECONDS);
        okBuilder.writeTimeout(60, TimeUnit.SECONDS);
        okBuilder.connectTimeout(60, TimeUnit.SECONDS);
        okBuilder.addInterceptor(new CommonParamsInterceptor(instance.getApplicationContext()));
        return okBuilder.build();
    }
}
