/*
 * Hosts the UnityPlayer view and exposes many static entry points that act on the single live
 * instance held in sPlayerActivity, most of them hopping to the UI thread through
 * runSafelyOnUiThread. Lifecycle, key, touch and focus events are passed on to the player. On top
 * of it sit a bottom sheet with a two-page video and comment pager, Facebook and Google login
 * dialogs, and video upload. In-app billing goes through BillingManager and PurchaseHandler:
 * purchase needs notifyBillingManagerReady to have run first, and verifyIap pairs a server check
 * with a fallback message on mVerifyHandler. Remote config and the per-level top-play list are
 * fetched in background tasks and cached in fields, so their getters return whatever is cached and
 * start a fetch when needed, while many small static helpers read or write single PreferenceHelper
 * keys.
 */
package com.alralor.sim.game.savecats;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fw.basemodules.device.BackgroundTask;
import com.fw.basemodules.device.DeviceUtils2;
import com.fw.basemodules.device.LocalStore;
import com.fw.basemodules.event.ActivityDestroyEvent;
import com.fw.basemodules.event.FirstWinEvent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.alralor.sim.game.savecats.adbridge.LevelBridge;
import com.alralor.sim.game.savecats.adbridge.UnityAdBridge;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.analytics.FirebaseAnalyticsHelper;
import com.alralor.sim.game.savecats.events.KeyboardHeightEvent;
import com.alralor.sim.game.savecats.fragments.BaseRecyclerFragment;
import com.alralor.sim.game.savecats.fragments.CommentFragment;
import com.alralor.sim.game.savecats.fragments.ShareResultFragment;
import com.alralor.sim.game.savecats.iap.IapProducts;
import com.alralor.sim.game.savecats.iap.billing.BillingManager;
import com.alralor.sim.game.savecats.iap.billing.PaymentHost;
import com.alralor.sim.game.savecats.network.ApiRequests;
import com.alralor.sim.game.savecats.network.RetrofitClients;
import com.alralor.sim.game.savecats.network.SaveCatApi;
import com.alralor.sim.game.savecats.network.model.AnswerItem;
import com.alralor.sim.game.savecats.network.model.AnswerListResponse;
import com.alralor.sim.game.savecats.notification.UserNotificationManager;
import com.alralor.sim.game.savecats.notification.reward.RewardTypeSelector;
import com.alralor.sim.game.savecats.proto.SaveProto;
import com.alralor.sim.game.savecats.service.CdKeyVerifyRequest;
import com.alralor.sim.game.savecats.service.CachedMessageRequest;
import com.alralor.sim.game.savecats.service.PurchaseCheckRequest;
import com.alralor.sim.game.savecats.upload.VideoUploadTask;
import com.alralor.sim.game.savecats.util.AppEventsUtil;
import com.alralor.sim.game.savecats.util.FacebookLoginHelper;
import com.alralor.sim.game.savecats.util.FileHelper;
import com.alralor.sim.game.savecats.util.GoogleLoginHelper;
import com.alralor.sim.game.savecats.util.KeyboardHeightListener;
import com.alralor.sim.game.savecats.util.KeyboardHeightPopup;
import com.alralor.sim.game.savecats.util.PreferenceHelper;
import com.alralor.sim.game.savecats.util.RatingDialogHelper;
import com.alralor.sim.game.savecats.util.Utility;
import com.alralor.sim.game.savecats.view.CustomViewPager;
import com.alralor.sim.game.savecats.view.MyBottomSheetBehavior;
import com.alralor.sim.game.savecats.vip.VIPSubs;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class UnityPlayerActivity extends LoginLogActivity implements PaymentHost, KeyboardHeightListener {

    /**
     * Request code for the Google sign-in activity; onActivityResult sends only this code to
     * GoogleLoginHelper and every other code to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 1992;

    /**
     * Static cache of the top-play list as JSON text, written by loadTopPlayList's background
     * thread and read by getTopPlayList; it outlives any one activity instance and can describe a
     * level other than the one last asked for.
     */
    public static String mCurLevelTopPlayList;
    /**
     * Level whose list getTopPlayList last started loading; it starts at 0, so the first request
     * for any nonzero level triggers a load.
     */
    public static int mCurLevelForTopPlay;

    /**
     * Set by each buy or pay entry point, true only when its verify argument is exactly "1"; null
     * or any other text gives false, and the flag is shared, so the last call decides it for every
     * purchase.
     */
    public static boolean sVerifyEnabled = false;
    protected UnityPlayer mUnityPlayer;
    protected TextView levelNum;
    protected SwipeRefreshLayout refreshLayout;
    private MyBottomSheetBehavior behavior;
    protected ViewGroup bottomSheet;
    private int mPageIndex = 1;
    private boolean mLoadingTopPlayList = false;
    /**
     * Sku details keyed by each item's a() value; stays null until the first non-empty OK response
     * reaches addSkuDetails, so getSkuPrice and getSkuDetails return null before then.
     */
    private HashMap<String, SkuDetails> mSkuPrices;

    public BillingManager mBillingManager;
    /**
     * Set only by notifyBillingManagerReady; until then purchase reports a failure instead of
     * starting a flow.
     */
    private boolean mBillingManagerIsReady;

    public PurchaseHandler mBillingUpdater;

    /**
     * Mirrors of the iap_remove_ads_purchased and iap_superior_bundle_purchased preferences:
     * loaded in onCreate and set, never cleared, by the two save methods.
     */
    private boolean mRemoveAdsPurchased;
    private boolean mSuperiorBundlePurchased;
    public VIPSubs vipSubs;

    /**
     * The live instance used by every static entry point; set in onCreate and cleared in
     * onDestroy, after which runSafelyOnUiThread drops its tasks.
     */
    public static UnityPlayerActivity sPlayerActivity;


    public AppEventsLogger mEventLogger; // Facebook analysis


    ProgressDialog mUploadProgressDialog;

    SignInButton mGoogleLoginBtn;
    private LoginButton loginButton;
    private CallbackManager callbackManager;

    GoogleSignInClient mGoogleSignInClient;

    private RelativeLayout mLayout;
    private View hiddenView;
    private int mDisplayLevel;
    private boolean mLoadingConfig = false;
    private KeyboardHeightPopup keyboardHeightProvider;
    /**
     * Config JSON from the last accepted getGips response; null until one arrives, and kept when
     * later fetches fail.
     */
    public String mConfigString = null;
    public static boolean mIsFromNtf = false;
    /**
     * Milliseconds before the fallback message for a pending purchase check fires.
     */
    private static final int REQ_VERIFY_IAP_TIMEOUT = 5000;

    private static final int MSG_VERIFY_IAP_TIMEOUT = 0x01;
    // 参见 IapVerifyCallback
    private Handler mVerifyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VERIFY_IAP_TIMEOUT:
                    PurchaseHandler.IapVerifyCallback verifyListener = mVerifyListeners.remove(msg.obj);
                    if (verifyListener != null) {
                        verifyListener.onTimeout((String) msg.obj);
                    }
                    break;
            }
            return false;
        }
    });
    AlertDialog mConnectingDialog;
    AlertDialog mChooseLoginDialog;

    // Each pending check's callback by its token, until its result or its fallback reports.
    private HashMap<String, PurchaseHandler.IapVerifyCallback> mVerifyListeners = new HashMap<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CommunityPagerAdapter mCommunityPagerAdapter;

    public static final String EXTRA_FROM_NTF = "from_notification";
    public static final String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";

    /**
     * Per-level sheet state, filled by showSheet or uploadVideo and handed to the community
     * fragments by openSheet and CommunityPagerAdapter.getItem; these defaults apply only before
     * the first such call.
     */
    private Boolean mIsShowShare = false;
    private int mIsSuccessLevel = 1;
    private String mCurrentLevelId = "";
    private String mCurRealLevelId = "";
    private String mImgPath = "";
    private String mVideoPath = "";
    private int mInkNum = 10;
    private int mStarNum = 1;

    /**
     * Static, so the last notification category also carries over to a later activity instance in
     * the same process.
     */
    public static int mNtfCategory = 0;
    public static int mRecommendGameplayLevel;
    public static int mRewardType;
    public static int mVideoLikeRecommendLevel;

    /**
     * True between onResume and onPause.
     */
    public static boolean mIsRunning = false;

    CommentFragment mCommunityCommentFragment;
    ShareResultFragment mCommunityVideoFragment;

    /**
     * Builds the launch intent for a notification; FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it, and handleIntent reads the two extras back.
     */
    public static Intent createIntentFromNtf(Context ctx, int ntfCategory) {
        Intent intent = new Intent(ctx, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_FROM_NTF, true);
        intent.putExtra(EXTRA_NOTIFICATION_CATEGORY, ntfCategory);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);
        // Assigned before handleIntent, so its AnalyticsHelper.getInstance calls and the other
        // static helpers already see this instance.
        sPlayerActivity = this;

        mEventLogger = AppEventsLogger.newLogger(this);

        handleIntent(getIntent(), false);

        // The player view is created before the layout is inflated, then placed into
        // unity_player_layout and given focus so key events reach it.
        mUnityPlayer = new UnityPlayer(this);

        setContentView(R.layout.unity_activity);
        hiddenView = findViewById(R.id.hidden_text);


        FrameLayout rootView = (FrameLayout) findViewById(R.id.unity_player_layout);
        rootView.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Needs the inflated layout, so it must follow setContentView.
        initSheet();

        // Stored purchase flags are read before billing starts, so the unlock getters answer from
        // preferences until queried purchases update them.
        mRemoveAdsPurchased = MyApplication.instance.getPlayerPrefs().getBoolean("iap_remove_ads_purchased", false);
        mSuperiorBundlePurchased = MyApplication.instance.getPlayerPrefs().getBoolean("iap_superior_bundle_purchased", false);
        // The handler is created first because BillingManager receives it as its listener;
        // readiness comes back later through notifyBillingManagerReady.
        mBillingUpdater = new PurchaseHandler(this);
        mBillingManager = new BillingManager(this, mBillingUpdater);
        queryUserTag(true);

        AnalyticsHelper.sendRealTimeEvents("launch", String.valueOf(MyApplication.instance.getPlayerPrefs().getInt("iap_pack_count", 0)), "");
        loadLoginReward();

        // set first time install launcher
        if (PreferenceHelper.getLong(sPlayerActivity, "first_time_install_launcher") == 0) {
            // Stored in seconds and written only while the stored value is 0, so the first launch
            // time is kept.
            PreferenceHelper.putLong(sPlayerActivity, "first_time_install_launcher", System.currentTimeMillis() / 1000);
        }

        PreferenceHelper.putBoolean(this, "enable_show_ink_notify", true);
        PreferenceHelper.putBoolean(this, "enable_show_login_reward_notify", true);

        logAppEventActive();
        FirebaseAnalyticsHelper.getInstance(this);
    }

    /**
     * Stores the level's share data and opens the sheet on the UI thread. Numeric arguments are
     * parsed with Integer.valueOf in order; a non-numeric one throws inside runSafelyOnUiThread,
     * which prints it, keeps the fields set so far and never opens the sheet. For example, inkNum
     * "x" still sets mIsShowShare, mIsSuccessLevel and both paths. shareFlag "1" turns sharing on,
     * and any other number turns it off.
     */
    public static void showSheet(final String shareFlag, final String levelId, final String displayLevel, final String successLevel, final String imgPath, final String videoPath, final String inkNum, final String realLevelId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.mIsShowShare = Integer.valueOf(shareFlag) == 1;
                sPlayerActivity.mIsSuccessLevel = Integer.valueOf(successLevel);
                sPlayerActivity.mImgPath = imgPath;
                sPlayerActivity.mVideoPath = videoPath;
                sPlayerActivity.mInkNum = Integer.valueOf(inkNum);
                sPlayerActivity.mCurrentLevelId = levelId;
                sPlayerActivity.mCurRealLevelId = realLevelId;
                sPlayerActivity.mDisplayLevel = Integer.valueOf(displayLevel);
                sPlayerActivity.levelNum.setText(sPlayerActivity.getResources().getString(R.string.level_num, displayLevel));

                sPlayerActivity.openSheet();
            }
        });
    }

    public static void deleteVideo(String videoPath) {
        FileHelper.deleteFileAndNotify(videoPath, sPlayerActivity);
    }

    /**
     * On the first launch this only clears the first_login flag; on later launches it calls
     * UnityAdBridge.loadAd with 5 and computes a login reward with record set to true.
     */
    private void loadLoginReward() {
        boolean firstLogin = PreferenceHelper.getBoolean(this, "first_login", true);
        if (!firstLogin) {
            UnityAdBridge.loadAd(5);

            int loginReward = getLoginRewardStars(true);
            boolean rewardable = loginReward > 0;
            if (rewardable) {

            }

        }
        if (firstLogin) {
            PreferenceHelper.putBoolean(this, "first_login", false);
        }
    }

    public static int getLoginRewardStars() {
        return getLoginRewardStars(false);
    }

    /**
     * Returns 0 without a network, when the last login was within two hours, or when
     * recordWelcomeBack ran less than ten minutes ago; otherwise it returns 1 or 2 at random. The
     * login time is stored in seconds, hence the * 1000, and a stored 0 skips the two-hour test.
     * Example: a last login three hours ago and a reward twenty minutes ago give 1 + nextInt(2),
     * so 1 or 2. This method only reads last_login_reward.
     */
    public static int getLoginRewardStars(boolean record) {
        if (!DeviceUtils2.isNetworkAvailable(sPlayerActivity)) {
            return 0;
        }

        long lastLoginTime = LocalStore.getInstance(sPlayerActivity).getLastLoginTime();

        long timeSinceLastLogin = System.currentTimeMillis() - lastLoginTime * 1000;
        boolean time2HourAgo = timeSinceLastLogin > 2 * 60 * 60 * 1000;    // login two hour ago, award stars

        if (!time2HourAgo && lastLoginTime > 0) {
            return 0;
        }
        long lastRecordTime = PreferenceHelper
                .getLong(sPlayerActivity, "last_login_reward");
        boolean tenMinutesSinceReward = (System.currentTimeMillis() - lastRecordTime) > 10 * 60 * 1000;
        if (!tenMinutesSinceReward) {
            return 0;
        }
        Random r = new Random();
        return 1 + r.nextInt(2);
    }


    /**
     * Writes the reward time in milliseconds, which the ten-minute test in getLoginRewardStars
     * compares against.
     */
    public static void recordWelcomeBack() {
        PreferenceHelper.putLong(sPlayerActivity, "last_login_reward",
                System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        // The keyboard popup is released first. sPlayerActivity is cleared before the player
        // quits, so static entry points stop reaching this instance from here on, and then the
        // billing connection is closed.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.release();
            keyboardHeightProvider = null;
        }
        EventBus.getDefault().post(new ActivityDestroyEvent());
        mIsFromNtf = false;
        sPlayerActivity = null;
        mUnityPlayer.quit();
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }
        LevelBridge.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        mIsRunning = false;
        // last_play_time is written in milliseconds on every pause.
        PreferenceHelper.putLong(sPlayerActivity, "last_play_time", System.currentTimeMillis());

        // Removing the listener stops keyboard height events while paused; onResume attaches it
        // again.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Showing the popup is posted through levelNum so it runs on the UI thread after the
        // current pass; the inner check covers the popup having been released in the meantime.
        if (levelNum != null && keyboardHeightProvider != null) {
            levelNum.post(new Runnable() {
                @Override
                public void run() {
                    if (keyboardHeightProvider != null) keyboardHeightProvider.show();
                }
            });
        }
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardListener(this);
        }

        // Purchases are queried again on each resume, but only when the billing client last
        // reported OK; a NullPointerException from the query is printed and ignored.
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            try {
                mBillingManager.queryPurchases();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        mUnityPlayer.resume();
        mIsRunning = true;
        queryUserTag(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Multi-key events go straight to the player; all others take the normal path, which
        // reaches onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is passed to the player, including the back key whose key-down onKeyDown
        // kept for the sheet.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the sheet visible, back goes first to a CommentFragment that consumes it; otherwise
        // the sheet is hidden and false is returned, so the player never sees that key-down.
        if (bottomSheet.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list != null && list.size() != 0) {
                boolean handled = false;
                for (Fragment fragment : list) {
                    if (fragment instanceof CommentFragment && ((CommentFragment) fragment).handleBackPress()) {
                        handled = true;
                        break;
                    }
                }
                if (handled) {
                    return true;
                }
            }
            hideSheet();
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch and generic motion events that no view consumed arrive here and go to the player.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification tap while the activity is alive arrives here and updates the same static
        // flags as a launch.
        handleIntent(intent, true);
    }

    /**
     * mIsFromNtf is reset for every intent, while mNtfCategory keeps the last notification category
     * until another notification launch replaces it. Only the categories below send a click event.
     * 1009 and 1012, which isChallengeNotify and isStickManNotify also accept, fall through to
     * default.
     */
    private void handleIntent(Intent intent, boolean isNewIntent) {
        mIsFromNtf = intent.getBooleanExtra(EXTRA_FROM_NTF, false);
        int ntfCategory = 0;
        if (mIsFromNtf) {
            ntfCategory = intent.getIntExtra(EXTRA_NOTIFICATION_CATEGORY, 0);
            mNtfCategory = ntfCategory;
            switch (ntfCategory) {
                case 1003:
                    //notify_3star_game_play
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_3star_game_play", "click", "");
                    break;
                case 1004:
                    //notify_login_reward_coin
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_login_reward_coin", "click", "");
                    break;
                case 1002:
                    //notify_hint_video_new
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_hint_video_new", "click", "");
                    break;
                case 1013:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_super_bundle", "click", "");
                    break;
                case 1007:
                    //notify_daily_challenge
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_daily_challenge", "click", "");
                    // The daily-challenge and daily-reward clicks also call restoreProbability,
                    // each with its own preference key.
                    UserNotificationManager.restoreProbability(sPlayerActivity, "notif_challenge_probability");
                    break;
                case 1011:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_stickman", "click", "");
                    break;
                case 1008:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_video_comment", "click", "");
                    break;
                case 1010:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    // The third event value is the name RewardTypeSelector gives the current
                    // static mRewardType.
                    AnalyticsHelper.sendRealTimeEvents("notify_daily_reward", "click", RewardTypeSelector.rewardTypeName(mRewardType));
                    UserNotificationManager.restoreProbability(sPlayerActivity, "notif_reward_probability");
                    break;
                case 1014:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_level_update", "click", "");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public void notifyBillingManagerReady() {
        // Once the flag is set, purchase can start flows; sku details and owned purchases are then
        // fetched.
        mBillingManagerIsReady = true;
        querySkuDetails();
        queryPurchases();
    }

    @Override
    public void onPurchaseSuccess(String sku) {
        // Both superior bundle skus set the same flag. The pack counter grows by
        // IapProducts.getPackCount for every sku, null included: a stored count of 2 and a pack
        // count of 3 store 5, and onCreate sends this count with the launch event.
        if (sku != null && sku.equals("remove_ads")) {
            saveRemoveAds();
        }
        if (sku != null && (sku.equals("superior_bundle") || sku.equals("shop_superior_bundle"))) {
            saveSuperiorBundlePurchased();
        }
        SharedPreferences pref = MyApplication.instance.getPlayerPrefs();
        int packCount = pref.getInt("iap_pack_count", 0) + IapProducts.getPackCount(sku);
        pref.edit().putInt("iap_pack_count", packCount).apply();
    }

    public void saveRemoveAds() {
        mRemoveAdsPurchased = true;
        MyApplication.instance.getPlayerPrefs().edit().putBoolean("iap_remove_ads_purchased", true).apply();
    }

    public void saveSuperiorBundlePurchased() {
        mSuperiorBundlePurchased = true;
        MyApplication.instance.getPlayerPrefs().edit().putBoolean("iap_superior_bundle_purchased", true).apply();
    }

    public static void showToast(final String message) {
        Toast.makeText(sPlayerActivity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted on the UI thread, so subscribers using EventBus's posting-thread mode run there.
     */
    public static void recordFirstWin() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new FirstWinEvent());
            }
        });
    }

    /**
     * Posts six haptic pulses 30 ms apart: loops runs from 1 to 6 before the while test fails,
     * giving delays of 30, 60, up to 180 ms. The flags make each pulse ignore both the view's and
     * the system's haptic settings. new Handler() binds to the calling thread's looper, so the
     * caller needs one.
     */
    public static void performHapticFeedback() {
        if (sPlayerActivity != null && sPlayerActivity.hiddenView != null) {
            int loops = 0;
            do {
                loops++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.hiddenView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                }, loops * 30);
            } while (loops <= 5);
        }
    }

    /**
     * Each of these checks compares the static category from the last notification launch;
     * isChallengeNotify and isStickManNotify each accept two categories.
     */
    public static boolean isHintVideoNotify() {
        return mNtfCategory == 1002;
    }

    public static boolean isGamePlayNotify() {
        return mNtfCategory == 1003;
    }

    public static boolean isFromSuperBundleNotify() {
        return mNtfCategory == 1013;
    }

    public static boolean isLoginRewardNotify() {
        return mNtfCategory == 1004;
    }

    public static boolean isChallengeNotify() {
        return mNtfCategory == 1007
                || mNtfCategory == 1009;
    }

    public static boolean isStickManNotify() {
        return mNtfCategory == 1011
                || mNtfCategory == 1012;
    }

    public static boolean isVideoLikeNotify() {
        return mNtfCategory == 1008;
    }

    public static boolean isFromRewardNotify() {
        return mNtfCategory == 1010;
    }

    public static boolean isFromLevelUpdateNotify() {
        return mNtfCategory == 1014;
    }

    public static int getLevelUpdateCountDown() {
        return UserNotificationManager.getLevelUpdateCountDown(sPlayerActivity);
    }

    public static String getRewardNotifyTag() {
        return RewardTypeSelector.rewardTypeName(mRewardType);
    }

    /**
     * Reports the level's counter through ApiRequests with 3 as its second argument, and logs a
     * clickVideo behaviour event.
     */
    public static void recordVideoViewCount(int levelId) {
        ApiRequests.reportCounter(String.valueOf(levelId), 3);
        AnalyticsHelper.sendEvents("act_behavior", "clickVideo", String.valueOf(levelId));
    }

    public static int getLevelFromGamePlayNotify() {
        return mRecommendGameplayLevel;
    }

    public static int getLevelFromVideoLikeNotify() {
        return mVideoLikeRecommendLevel;
    }

    private void logNotificationClicksChallenge() {
    }

    private void logNotificationClicksUnfinished() {
    }

    public static void downloadScreenshotFile(String filesJsonArray) {
        FileHelper.cacheLevelImages(sPlayerActivity, filesJsonArray);
    }

    /**
     * A null or empty device id is replaced by the text "null", so callers always get a non-empty
     * string.
     */
    public static String getAndroidUuid() {
        String uuid = DeviceUtils2.getDeviceId(sPlayerActivity);
        if (TextUtils.isEmpty(uuid)) {
            uuid = "null";
        }
        return uuid;
    }

    /**
     * Shares a plain-text message built from share_app_text and the store link for this package,
     * through a chooser titled "Share via".
     */
    public static void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String url = "https://play.google.com/store/apps/details?id=com.alralor.sim.game.savecats";
        String shareApp = sPlayerActivity.getResources().getString(R.string.share_app_text, url);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareApp);
        shareIntent.setType("text/plain");
        sPlayerActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Nothing is shared when Utility cannot produce a uri for the path.
     */
    public static void shareImg(String path) {
        Uri shareImgUri = Utility.getImgSharePath(sPlayerActivity, path);
        if (shareImgUri != null) {
            Intent shareImgIntent = new Intent();
            shareImgIntent.setAction(Intent.ACTION_SEND);
            shareImgIntent.putExtra(Intent.EXTRA_STREAM, shareImgUri);
            shareImgIntent.setType("image/*");
            sPlayerActivity.startActivity(Intent.createChooser(shareImgIntent, "Share via"));
        }
    }

    public static void shareVideo(String path) {
        // The uri is built straight from the path as a file uri; whether the file exists is not
        // checked.
        Uri videoUri = Uri.fromFile(new File(path));
        if (videoUri != null) {
            Intent videoIntent = new Intent();
            videoIntent.setAction(Intent.ACTION_SEND);
            videoIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            videoIntent.setType("video/*");
            sPlayerActivity.startActivity(Intent.createChooser(videoIntent, "Share via"));
        }
    }

    /**
     * Recording counts as available from API 18 (JELLY_BEAN_MR2) up.
     */
    public static boolean isEnableRecord() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static String getPassedImageSavePath() {
        return Utility.getImageFilePathDir(sPlayerActivity);
    }

    public static String getImageSavePath() {
        return Utility.getLevelScsImgFilePathDir(sPlayerActivity);
    }

    public static String getVideoSavePath() {
        return Utility.getVideoFilePathDir(sPlayerActivity);
    }

    public static String getImageCachePath() {
        return Utility.getImageCachePathDir(sPlayerActivity);
    }

    public static void sendFeedback() {
        // The subject joins the app name string with brand, model, OS release and app version name
        // in parentheses.
        String emailSubject = sPlayerActivity.getString(R.string.feedback_email_subject, DeviceUtils2.getAppName(sPlayerActivity))
                + "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE
                + "_" + Utility.getAppVersionName(sPlayerActivity) + ")";
        Utility.sendEmailToOffical(sPlayerActivity, emailSubject);
    }

    public static void rateUs() {
        RatingDialogHelper.showRatingDialog(sPlayerActivity, true);
    }

    public static String getVersionName() {
        // Appends the fixed text " 1.1.3" to the localized version label instead of reading the
        // package version.
        return sPlayerActivity.getString(R.string.version) + " 1.1.3";
    }

    /**
     * Returns item.b() of the cached SkuDetails, or null when no details have arrived or the sku
     * has no entry.
     */
    public static String getSkuPrice(String skuName) {
        String price = null;
        HashMap<String, SkuDetails> skuPrices = sPlayerActivity.mSkuPrices;
        if (skuPrices != null && skuPrices.get(skuName) != null) {
            SkuDetails item = skuPrices.get(skuName);
            price = item.b();
        }
        return price;
    }

    /**
     * Same lookup as getSkuPrice, but returns the whole entry; null under the same conditions.
     */
    public static SkuDetails getSkuDetails(String skuName){
        SkuDetails details = null;
        HashMap<String, SkuDetails> skuPrices = sPlayerActivity.mSkuPrices;
        if (skuPrices != null && skuPrices.get(skuName) != null) {
            SkuDetails item = skuPrices.get(skuName);
            details = item;
        }
        return details;
    }

    /**
     * Every buy and pay entry point follows this pattern: set sVerifyEnabled from verify, then
     * start an in-app flow for its sku on the UI thread.
     */
    public static void buyHint(final String hintId, String verify) {
        sVerifyEnabled = "1".equals(verify);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(hintId, BillingClient.SkuType.INAPP);
            }
        });
    }

    public static void buyGem(final String productName, String verify) {
        sVerifyEnabled = "1".equals(verify);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(productName, BillingClient.SkuType.INAPP);
            }
        });
    }

    public static void payRemoveAds(String verify) {
        sVerifyEnabled = "1".equals(verify);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase("remove_ads", BillingClient.SkuType.INAPP);
            }
        });
    }

    public static void paySuperiorBundle(String verify) {
        sVerifyEnabled = "1".equals(verify);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase("superior_bundle", BillingClient.SkuType.INAPP);
            }
        });
    }

    public static void payShopSuperiorBundle(String verify) {
        sVerifyEnabled = "1".equals(verify);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase("shop_superior_bundle", BillingClient.SkuType.INAPP);
            }
        });
    }

    /**
     * Unlike the in-app entry points, this calls purchase on the caller's thread and leaves
     * sVerifyEnabled unchanged.
     */
    public static void startSubscription(String skuName) {

        sPlayerActivity.purchase(skuName, BillingClient.SkuType.SUBS);
    }

    public static boolean getRemoveAdsUnlocked() {
        return sPlayerActivity.mRemoveAdsPurchased;
    }

    public static boolean isSuperiorBundleUnlocked() {
        return sPlayerActivity.mSuperiorBundlePurchased;
    }

    public static boolean isWeeklySubscribeUnlocked() {
        return false;
    }

    /**
     * Removes spaces from app_name; if reading it throws, a fixed literal is returned instead.
     */
    public static String getAppName() {
        String appName = null;
        try {
            appName = sPlayerActivity.getString(R.string.app_name).replace(" ", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
            appName = "HelloStar";
        }
        return appName;
    }

    public static void clearVideoCacheFile() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.clearCacheFile(sPlayerActivity);
            }
        });
    }

    public static String getDataFilesDir() {
        return sPlayerActivity.getFilesDir().getAbsolutePath();
    }

    /**
     * This and the record helpers below each write one PreferenceHelper key under a fixed name,
     * replacing its previous value.
     */
    public static void recordCoinVolume(int volume) {
        PreferenceHelper.putInt(sPlayerActivity, "last_coin_volume", volume);
    }

    public static void recordCostCoin() {
        PreferenceHelper.putBoolean(sPlayerActivity, "is_cost_coin", true);
    }

    public static void recordUseNewBall() {
        PreferenceHelper.putBoolean(sPlayerActivity, "is_new_use_ball", true);
    }

    /**
     * Counts failures only for the frontier level: with a max passed level of 12, a failure on
     * level 12 raises level_failure_times by one, while a failure on level 5 changes nothing.
     */
    public static void recordCurLevelFailureTimes(int levelId) {
        if (levelId == Utility.getMaxPassedLevel(sPlayerActivity)) {
            int times = Utility.getCurLevelFailureTimes(sPlayerActivity);
            times++;
            PreferenceHelper.putInt(sPlayerActivity, "level_failure_times", times);
        }
    }

    public static void resetCurLevelRetryTimes() {
        PreferenceHelper.putInt(sPlayerActivity, "level_failure_times", 0);
    }

    public static void resetBuyCatCount() {
        PreferenceHelper.putInt(sPlayerActivity, "buy_cat_count", 0);
    }

    public static void recordLastPlayChalllengeTime() {
        PreferenceHelper.putLong(sPlayerActivity, "last_play_challenge_time", System.currentTimeMillis());
    }

    public static void recordMaxPassedLevel(int level) {
        PreferenceHelper.putInt(sPlayerActivity, "max_passed_level", level);
    }

    public static void recordMaxPassedLevelName(String levelName) {
        PreferenceHelper.putString(sPlayerActivity, "max_passed_level_name", levelName);
    }

    public static void recordLastPassedFiveLevelIds(String levelNames) {
        PreferenceHelper.putString(sPlayerActivity, "last_five_past_level_ids", levelNames);
    }

    public static void recordMaxLevelCount(int count) {
        PreferenceHelper.putInt(sPlayerActivity, "max_level", count);
    }

    public static void recordBuyCatCount(int buyCount) {
        PreferenceHelper.putInt(sPlayerActivity, "buy_cat_count", buyCount);
    }

    public static void recordNone3StarPassedLevel(String list) {
        PreferenceHelper.putString(sPlayerActivity, "none_3star_passed_level_list", list);
    }

    /**
     * Only 1 stores true; 0, 2 or any other value stores false.
     */
    public static void setPassAllChallengeLevel(int value) {
        boolean passAll = false;
        if (value == 1) {
            passAll = true;
        }
        PreferenceHelper.putBoolean(sPlayerActivity, "is_pass_all_challenge_level", passAll);
    }

    public static void recordPassedLevelInfos(String levelInfos) {
        PreferenceHelper.putString(sPlayerActivity, "last_passed_level_info", levelInfos);
    }

    public static void recordOpenChallenge() {
        PreferenceHelper.putBoolean(sPlayerActivity, "is_open_challenge", true);
    }

    public static boolean isOpenChallenge() {
        return PreferenceHelper.getBoolean(sPlayerActivity, "is_open_challenge", false);
    }

    /**
     * The last login is stored in seconds, and 0 or less returns false; otherwise the result is
     * true when Utility.isSameDay puts it on a different day from now.
     */
    public static boolean isNextDay() {
        long lastLoginTime = LocalStore.getInstance(sPlayerActivity).getLastLoginTime() * 1000;
        if (lastLoginTime <= 0) return false;
        return !Utility.isSameDay(lastLoginTime, System.currentTimeMillis());
    }

    public static boolean isNotificationOn() {
        return PreferenceHelper.getBoolean(sPlayerActivity, "is_notification_on", true);
    }

    /**
     * Only 1 turns notifications on; every other value turns them off.
     */
    public static void setIsNotificationOn(int value) {
        boolean isOn = false;
        if (value == 1) {
            isOn = true;
        }
        PreferenceHelper.putBoolean(sPlayerActivity, "is_notification_on", isOn);
    }

    public static boolean isSuperBundleGuideShow() {
        return PreferenceHelper.getBoolean(sPlayerActivity, "super_bundle_guide_show", false);
    }

    public static void setSuperBundleGuideShow() {
        PreferenceHelper.putBoolean(sPlayerActivity, "super_bundle_guide_show", true);
    }

    /**
     * Starts the background check; the answer reaches Unity later through verifyCode's messages,
     * not through a return value.
     */
    public static void verifyGiftCode(String code) {
        sPlayerActivity.verifyCode(code);
    }

    /**
     * Returns the config cached now, possibly null, and may start a fetch. With forceUpdate "0"
     * (any case) a fetch starts only when nothing is cached and none is running; any other value
     * starts one whenever none is running, so a cached config gets refreshed. Example: the first
     * call with "0" returns null and queues getGips; after a successful fetch a later call returns
     * the JSON without fetching. mLoadingConfig is set on the calling thread before queuing, so a
     * second call in between queues nothing more.
     */
    public static String getConfigString(final String upgrade, final String level, final String dad, final String adf, final String adi, final String acp, final String ack, final String pmt, final String pct, final String lpl, String forceUpdate) {
        String config = null;
        if (sPlayerActivity == null) return null;

        if ("0".equalsIgnoreCase(forceUpdate)) {
            if (sPlayerActivity.mConfigString == null && !sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.getGips(upgrade, level, dad, adf, adi, acp, ack, pmt, pct, lpl);
                    }
                });
            }
            config = sPlayerActivity.mConfigString; // maybe null
        } else {
            if (!sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.getGips(upgrade, level, dad, adf, adi, acp, ack, pmt, pct, lpl);
                    }
                });
            }
            config = sPlayerActivity.mConfigString; // maybe null
        }
        return config;
    }

    /**
     * Runs the CdKey request off the UI thread and answers GameMaster(Clone): with the JSON text
     * on success, or with an empty error message when the request gives null.
     */
    private void verifyCode(final String code) {
        new BackgroundTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                return new CdKeyVerifyRequest(UnityPlayerActivity.this).request(code);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                if (result != null) {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnGiftCodeVerificationCallback", result.toString());
                } else {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnGiftCodeVerificationError", "");
                }
            }
        }.execute();
    }

    /**
     * Checks a purchase token with the server and reports through callback. A consumptionState of
     * 0 calls onVerified. A result of -1, meaning no response or JSONException thrown while reading
     * it, calls onTimeout. Any other value calls onCheating. A 5000 ms fallback message is queued
     * after the request starts; unless onPostExecute removes it first, it calls the token's
     * callback's onTimeout, and the later result reports nothing.
     */
    public void verifyIap(final String sku, final String token, final PurchaseHandler.IapVerifyCallback callback) {
        new BackgroundTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                return new PurchaseCheckRequest(UnityPlayerActivity.this).request(sku, token);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                int result1 = -1;
                if (result != null) {
                    try {
                        JSONObject data = result.getJSONObject("data");
                        result1 = data.getInt("consumptionState");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Removed before the callback runs, so this request's still-pending fallback does
                // not also fire once a result has arrived; after the fallback the result is dropped.
                mVerifyHandler.removeMessages(MSG_VERIFY_IAP_TIMEOUT, token);
                if (mVerifyListeners.remove(token) != null) {
                    if (result1 == 0) {
                        callback.onVerified(token, result1);
                    } else {
                        if (result1 == -1) {
                            callback.onTimeout(token);
                        } else {
                            callback.onCheating(token, result1);
                        }
                    }
                }
            }
        }.execute();

        // The callback is stored and the fallback queued after execute returns; onPostExecute runs
        // later on the UI thread, so when verifyIap is called on that thread the entry already
        // exists. The map holds one callback per token, and a repeat call replaces it.
        mVerifyListeners.put(token, callback);
        Message msg = new Message();
        msg.what = MSG_VERIFY_IAP_TIMEOUT;
        msg.obj = token;
        // The token is the message object, which removeMessages in onPostExecute matches.
        mVerifyHandler.sendMessageDelayed(msg, REQ_VERIFY_IAP_TIMEOUT);
    }

    /**
     * Fetches remote config off the UI thread and caches it in mConfigString. mLoadingConfig is
     * cleared only once a non-empty response parses as JSON. On a null result, an empty name or
     * text that does not parse it stays true, so getConfigString starts no further request in
     * this activity instance.
     */
    private void getGips(final String upgrade, final String level, final String dad, final String adf, final String adi, final String acp, final String ack, final String pmt, final String pct, final String lpl) {
        mLoadingConfig = true;
        new BackgroundTask<Void, Void, SaveProto.NameMessage>() {

            @Override
            protected SaveProto.NameMessage doInBackground(Void... params) {
                // Sends the ten values as pairs under the keys upg, lvl, dad, adf, adi, acp, ack,
                // pmt, pct and lpl; the reply's name field is then parsed as JSON.
                return new CachedMessageRequest(UnityPlayerActivity.this).request(
                        "upg", upgrade, "lvl", level, "dad", dad, "adf", adf, "adi", adi,
                        "acp", acp, "ack", ack, "pmt", pmt, "pct", pct, "lpl", lpl);
            }

            @Override
            protected void onPostExecute(SaveProto.NameMessage result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        if (TextUtils.isEmpty(result.getName())) {
                            return;
                        }
                        JSONObject rp = new JSONObject(result.getName());
                        mLoadingConfig = false;
                        // The config is kept only when rp.getInt("result") is 1. Any other value leaves
                        // the previous mConfigString in place.
                        if (rp != null && rp.getInt("result") == 1) {
                            // The expired value is read and discarded. A missing or non-numeric
                            // expired throws JSONException, so the old config stays even though
                            // mLoadingConfig is already false.
                            rp.getLong("expired");
                            JSONObject configParams = rp.getJSONObject("config");
                            mConfigString = configParams.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Asks for in-app details of IapProducts.getSkuList; only an OK response is merged into
     * mSkuPrices.
     */
    private void querySkuDetails() {
        if (mBillingManager != null) {
            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, IapProducts.getSkuList(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                    if (responseCode == BillingClient.BillingResponse.OK)
                        addSkuDetails(skuDetailsList);
                }
            });
        }
    }

    private void queryPurchases() {
        if (mBillingManager != null) {
            mBillingManager.queryPurchases();
        }
    }

    /**
     * Entries are merged, so a later response overwrites entries with the same key and keeps the
     * rest; a null or empty list leaves the map as it was, even when it is null.
     */
    private void addSkuDetails(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            if (mSkuPrices == null) mSkuPrices = new HashMap<>();
            for (SkuDetails item : skuDetailsList) {
                mSkuPrices.put(item.a(), item);
            }
        }
    }

    /**
     * Without a ready billing manager, reports a payment failure to PurchaseHandler and a
     * pay/failure event naming the sku. Otherwise it tells the handler a purchase is starting
     * before it launches the flow.
     */
    private void purchase(final String skuName, String skuType) {
        if (!mBillingManagerIsReady) {
            mBillingUpdater.notifyPaymentFailure();
            AnalyticsHelper.sendRealTimeEvents("pay", "failure", skuName);
            return;
        }
        mBillingUpdater.beginQuery();
        mBillingManager.initiatePurchaseFlow(skuName, skuType);
    }

    public static void showBanner(String location) {
    }

    public static void hideBanner() {
    }

    /**
     * Drops the task silently when no activity is live. Otherwise it goes to the UI thread,
     * running at once if already there, and any exception is printed instead of propagating.
     */
    public static void runSafelyOnUiThread(final Runnable task) {
        if (sPlayerActivity != null) {
            sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Each height change reaches EventBus subscribers as a KeyboardHeightEvent.
        EventBus.getDefault().post(new KeyboardHeightEvent(height, orientation));
    }

    private void initCommunity() {

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (CustomViewPager) findViewById(R.id.view_pager);

        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.videos));
        titles.add(getResources().getString(R.string.comments));

        mCommunityPagerAdapter = new CommunityPagerAdapter(this, getSupportFragmentManager(), titles);
        // Keeping as many off-screen pages as titles (2 here) keeps both fragments alive while the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(titles.size());
        mViewPager.setAdapter(mCommunityPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        // The indicator is adjusted in a runnable posted to the tab layout, after the current
        // layout pass.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                Utility.setIndicator(mTabLayout, 10, 10);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moving to the video page hides the soft keyboard that the comment page may have
                // opened.
                if (position == 0) {
                    Utility.hideSoftKey(UnityPlayerActivity.this);
                }
            }
        });
    }

    /**
     * Must run after setContentView. It links the close button to hideSheet, builds the pager, and
     * creates the keyboard height popup with this activity as its listener.
     */
    private void initSheet() {
        bottomSheet = (ViewGroup) findViewById(R.id.bottom_sheet);
        levelNum = (TextView) findViewById(R.id.level_num);

        behavior = MyBottomSheetBehavior.from(bottomSheet);

        View close = findViewById(R.id.btn_sheet_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSheet();
            }
        });

        initCommunity();

        keyboardHeightProvider = new KeyboardHeightPopup(this);
        keyboardHeightProvider.setKeyboardListener(this);
    }

    /**
     * Expands the sheet when it is collapsed or hidden, always goes back to the video page, and
     * pushes the current level fields to both fragments once the adapter has created the video
     * fragment. An already expanded sheet keeps its label here, but showSheet sets the label
     * itself.
     */
    private void openSheet() {
        if (behavior == null || bottomSheet == null) {
            return;
        }

        if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheet.getVisibility() != View.VISIBLE) {
            bottomSheet.setVisibility(View.VISIBLE);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            levelNum.setText(getResources().getString(R.string.level_num, String.valueOf(mDisplayLevel)));
        }

        if (mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }

        if (mCommunityVideoFragment != null) {
            mCommunityCommentFragment.setComment(mCurrentLevelId, mDisplayLevel,
                    mVideoPath, mImgPath, mIsShowShare, mIsSuccessLevel, mInkNum);
            mCommunityVideoFragment.setArgs(mCurrentLevelId, mVideoPath, mImgPath,
                    mIsShowShare, mIsSuccessLevel, mInkNum);
        }
    }

    /**
     * Hides the sheet only when it is expanded, but clears both fragments' lists and hides the
     * soft keyboard on every call.
     */
    public void hideSheet() {
        if (behavior == null || bottomSheet == null) {
            return;
        }

        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setVisibility(View.GONE);
        }

        if (mCommunityCommentFragment != null) {
            mCommunityCommentFragment.clearList();
        }

        if (mCommunityVideoFragment != null) {
            mCommunityVideoFragment.clearList();
        }

        Utility.hideSoftKey(this);

    }

    /**
     * type 1 shows login_notice, used before an upload; any other value shows login_notice2, which
     * the comment page asks for with 2. Each call inflates a new view and new login buttons, so
     * callbackManager and the Google client belong to the latest dialog.
     */
    private void showChooseLoginDialog(int type) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(sPlayerActivity);
        } else {
            builder = new AlertDialog.Builder(sPlayerActivity);
        }
        final View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_login, null, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(type == 1 ? getString(R.string.login_notice) : getString(R.string.login_notice2));

        initFbLoginBtn(view);
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChooseDialog();
            }
        });
        view.findViewById(R.id.google_login_btn);
        initGoogleLoginBtn(view);

        builder.setCancelable(true);
        builder.setView(view);
        mChooseLoginDialog = builder.create();

        mChooseLoginDialog.show();
    }

    private void hideChooseDialog() {
        if (mChooseLoginDialog != null) mChooseLoginDialog.dismiss();
    }

    /**
     * A cancelable dialog whose only content is a centred fb_connecting title padded by margin_24;
     * hideConnectingDialog dismisses it only while it is showing.
     */
    private void showConnectingDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(sPlayerActivity);
        } else {
            builder = new AlertDialog.Builder(sPlayerActivity);
        }
        TextView textView = new TextView(sPlayerActivity);
        textView.setGravity(Gravity.CENTER);
        int padding = sPlayerActivity.getResources().getDimensionPixelSize(R.dimen.margin_24);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(sPlayerActivity.getString(R.string.fb_connecting));

        builder.setCustomTitle(textView);
        builder.setCancelable(true);
        mConnectingDialog = builder.create();

        mConnectingDialog.show();
    }

    private void hideConnectingDialog(){
        if (mConnectingDialog != null && mConnectingDialog.isShowing()) {
            mConnectingDialog.dismiss();
        }
    }

    /**
     * Clears the share flag and tells AdBridge(Clone) in Unity that the upload finished.
     */
    private void onShareSuccess() {
        mIsShowShare = false;
        mPageIndex = 1;//重置到第一页
        Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
        UnityPlayer.UnitySendMessage("AdBridge(Clone)", "OnVideoUploaded", "");
    }

    VideoUploadTask mUploadVideoTask;
    /**
     * Callbacks from VideoUploadTask: onStart shows the blocking upload dialog, onSuccess closes
     * it on the UI thread and runs onShareSuccess, and onFailure closes it and shows share_failed.
     */
    final VideoUploadTask.UploadCallback mUploadOperationListener = new VideoUploadTask.UploadCallback() {
        @Override
        public void onStart(int videoType, List<String> files) {
            showUploadingDialog();
        }

        @Override
        public void onSuccess(int videoType) {
            UnityPlayerActivity.sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                        mUploadProgressDialog.dismiss();
                        mUploadProgressDialog.setCancelable(true);
                    }
                    onShareSuccess();
                }
            });
        }

        @Override
        public void onFailure(int videoType) {
            mUploadProgressDialog.dismiss();
            mUploadProgressDialog.setCancelable(true);
            Toast.makeText(UnityPlayerActivity.this, getString(R.string.share_failed), Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Creates the non-cancelable progress dialog once and reuses it, showing it only when it is
     * not already showing; the success and failure callbacks make it cancelable again after
     * dismissing it.
     */
    private void showUploadingDialog(){
        sPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUploadProgressDialog == null) {
                    mUploadProgressDialog = new ProgressDialog(UnityPlayerActivity.this);
                    mUploadProgressDialog.setMessage(getString(R.string.uploading));
                    mUploadProgressDialog.setCancelable(false);
                }
                if (!mUploadProgressDialog.isShowing()) {
                    mUploadProgressDialog.show();
                }
            }
        });
    }

    /**
     * Uploads only when a Facebook or Google profile has been stored (got_fb_info or got_gp_info);
     * otherwise it opens the login dialog with type 1 and starts nothing.
     */
    private void executeUploadVideo() {
        boolean fb = PreferenceHelper.getBoolean(this, "got_fb_info", false);
        boolean google = PreferenceHelper.getBoolean(this, "got_gp_info", false);
        if (!(fb || google)) {
            showChooseLoginDialog(1);
        } else {
            mUploadVideoTask = new VideoUploadTask(this, mVideoPath, mCurrentLevelId, mIsSuccessLevel, mInkNum, mStarNum, mUploadOperationListener);
            mUploadVideoTask.execute();
        }
    }

    /**
     * Returns the cached top-play JSON, possibly null or for another level, and may start
     * loadTopPlayList. A new level starts a load and is recorded only when no load is running; if
     * one is, the level stays unrecorded and a later call tries again. For the recorded level, a
     * load starts only while nothing is cached. Example: with level 5 cached, asking for 7 starts
     * a load and returns level 5's text. If that load fails, 7 is already recorded and the text is
     * non-null, so no further load starts.
     */
    public static String getTopPlayList(final int level) {
        if (sPlayerActivity == null) {
            return null;
        }
        String list = null;
        if (mCurLevelForTopPlay != level) {
            if (!sPlayerActivity.mLoadingTopPlayList) {
                sPlayerActivity.mLoadingTopPlayList = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.loadTopPlayList(level);
                    }
                });
                mCurLevelForTopPlay = level;
            }
            list = sPlayerActivity.mCurLevelTopPlayList;
        } else {
            if (sPlayerActivity.mCurLevelTopPlayList == null && !sPlayerActivity.mLoadingTopPlayList) {
                sPlayerActivity.mLoadingTopPlayList = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.loadTopPlayList(level);
                    }
                });
            }
            list = sPlayerActivity.mCurLevelTopPlayList; // maybe null;
        }
        return list;
    }

    /**
     * Fetches page 1 of answers for the level off the UI thread and stores them as a string in
     * mCurLevelTopPlayList, caching each userProfile image. A null list or any exception leaves
     * the previous value. The task's result is always null, and onPostExecute only clears
     * mLoadingTopPlayList, on success and failure alike.
     */
    private void loadTopPlayList(final int level) {
        mLoadingTopPlayList = true;
        new BackgroundTask<Void, Void, AnswerListResponse>() {
            @Override
            protected AnswerListResponse doInBackground(Void... params) {
                SaveCatApi apiService = RetrofitClients.getApiService();
                try {
                    Response<AnswerListResponse> response = apiService.getAnswerList(String.valueOf(level), 1).execute();
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        AnswerListResponse answerResponse = response.body();
                        if (answerResponse.getData() != null) {
                            List<AnswerItem> list = answerResponse.getData().getAnswers();

                            if (list != null) {
                                // The stored text has the shape {"level":n,"list":[...]}, with one
                                // object per answer holding userProfile, resourceUrl, like, star,
                                // userNick and answerId.
                                JSONObject topPlays = new JSONObject();
                                try {
                                    topPlays.put("level", level);
                                    JSONArray answers = new JSONArray();
                                    List<String> headLinks = new ArrayList<>();
                                    for (AnswerItem item : list) {
                                        JSONObject answer = new JSONObject();
                                        answer.put("userProfile", item.userProfile);
                                        answer.put("resourceUrl", item.resourceUrl);
                                        answer.put("like", item.likeCount);
                                        answer.put("star", item.star);
                                        answer.put("userNick", item.userNick);
                                        answer.put("answerId", item.answerId);
                                        answers.put(answer);
                                        headLinks.add(item.userProfile);
                                    }
                                    topPlays.put("list", answers);

                                    FileHelper.cacheImages(UnityPlayerActivity.sPlayerActivity, headLinks);
                                    // Assigned on the background thread once the
                                    // FileHelper.cacheImages call has returned.
                                    mCurLevelTopPlayList = topPlays.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(AnswerListResponse result) {
                super.onPostExecute(result);
                mLoadingTopPlayList = false;
            }
        }.execute();
    }

    public static void playVideo(String filePath) {
        Utility.playVideo(sPlayerActivity, filePath);
    }

    /**
     * Parses successLevel, inkNum and starNum with Integer.valueOf on the caller's thread, so a
     * non-numeric value throws before any upload starts. Unlike showSheet, it leaves mImgPath and
     * mDisplayLevel alone. A missing file only shows the no_video toast.
     */
    public static void uploadVideo(String videoFile, String levelId, String successLevel, String inkNum, String starNum) {

        if (FileHelper.fileExists(sPlayerActivity, videoFile)) {
            sPlayerActivity.mIsSuccessLevel = Integer.valueOf(successLevel);
            sPlayerActivity.mVideoPath = videoFile;
            sPlayerActivity.mInkNum = Integer.valueOf(inkNum);
            sPlayerActivity.mStarNum = Integer.valueOf(starNum);
            sPlayerActivity.mCurrentLevelId = levelId;
            sPlayerActivity.executeUploadVideo();
        } else {
            Toast.makeText(sPlayerActivity.getApplicationContext(), sPlayerActivity.getString(R.string.no_video), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Each dialog gets a new CallbackManager, and onActivityResult forwards non-Google results to
     * it. Every outcome closes both dialogs; on success FacebookLoginHelper syncs the user and
     * reports back through gotFbInfoCallback.
     */
    private void initFbLoginBtn(View view) {
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) view.findViewById(R.id.login_button);
        loginButton.setReadPermissions("public_profile");
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (loginButton != null) {
                    FacebookLoginHelper.syncFacebookUser(UnityPlayerActivity.this, loginResult.getAccessToken(), loginButton, gotFbInfoCallback);
                } else {
                    FacebookLoginHelper.showLoginFailure(UnityPlayerActivity.this, loginButton, false);
                }
                hideConnectingDialog();
                hideChooseDialog();
            }


            @Override
            public void onCancel() {
                hideConnectingDialog();
                hideChooseDialog();
                FacebookLoginHelper.showLoginFailure(UnityPlayerActivity.this, loginButton, true);
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                hideConnectingDialog();
                hideChooseDialog();
                FacebookLoginHelper.showLoginFailure(UnityPlayerActivity.this, loginButton, false);
            }
        });
    }

    /**
     * Requests the default sign-in plus profile. A click starts the sign-in activity with
     * RC_SIGN_IN, and onActivityResult passes its result to GoogleLoginHelper with the same
     * gotFbInfoCallback that Facebook uses.
     */
    private void initGoogleLoginBtn(View view) {
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestProfile().build());
        mGoogleLoginBtn = (SignInButton) view.findViewById(R.id.google_login_btn);
        mGoogleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    /**
     * Reports from the login helpers: profile ready, a request to retry the pending upload or
     * comment, or failure.
     */
    public interface FbInfoCallback {
        void onFbInfoReady();
        void onUploadRetry();
        void onFbInfoFailed();
    }

    private FbInfoCallback gotFbInfoCallback = new FbInfoCallback() {
        @Override
        public void onFbInfoReady() {
            hideConnectingDialog();
            hideChooseDialog();

            // The pager's current page tells which action needed the login; page 0 is the video
            // upload.
            if (mViewPager.getCurrentItem() == 0) {
                showUploadingDialog();
            }
        }

        @Override
        public void onUploadRetry() {
            // Any running upload is cancelled and its dialog closed, then the upload restarts with
            // the current fields; on the comment page the comment is posted instead.
            if (mUploadVideoTask != null) {
                mUploadVideoTask.cancel(true);
                if (mUploadProgressDialog != null) mUploadProgressDialog.dismiss();
                hideChooseDialog();
            }
            if (mViewPager.getCurrentItem() == 0) {
                mUploadVideoTask = new VideoUploadTask(UnityPlayerActivity.this, mVideoPath, mCurrentLevelId, mIsSuccessLevel, mInkNum, mStarNum, mUploadOperationListener);
                mUploadVideoTask.execute();
            } else {
                mCommunityCommentFragment.postComment();
            }
        }

        @Override
        public void onFbInfoFailed() {
            hideConnectingDialog();
            hideChooseDialog();
        }
    };


    /**
     * Two-page adapter: position 0 creates a ShareResultFragment and every other position a
     * CommentFragment, each stored in the activity's fields so openSheet, hideSheet and the login
     * callbacks can reach them.
     */
    public class CommunityPagerAdapter extends FragmentPagerAdapter {

        private Context context;
        private List<String> titles;

        public CommunityPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
            super(fm);
            this.context = context;
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles != null && titles.size() > 0 ? titles.get(position) : "";
        }

        @Override
        public Fragment getItem(int position) {
            // The bundle captures the sheet fields at creation; later changes reach the fragments
            // only through openSheet's setComment and setArgs.
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", mVideoPath);
            bundle.putString("imgPath", mImgPath);
            bundle.putString("level",mCurrentLevelId);
            bundle.putInt("displayLevel",mDisplayLevel);
            bundle.putBoolean("isShare", mIsShowShare);
            bundle.putBoolean("isSuccess", mIsSuccessLevel == 1);

            BaseRecyclerFragment fragment = null;
            if (position == 0) {
                mCommunityVideoFragment = new ShareResultFragment();
                mCommunityVideoFragment.setArguments(bundle);
                mCommunityVideoFragment.setCallback(new ShareResultFragment.ResultCallback() {});
                fragment = mCommunityVideoFragment;
            } else {
                mCommunityCommentFragment = new CommentFragment();
                mCommunityCommentFragment.setArguments(bundle);
                mCommunityCommentFragment.setCallback(new CommentFragment.CommentRequestListener() {
                    @Override
                    public void onCommentRequested(String level) {
                        // A comment that needs a login opens the login dialog with type 2.
                        showChooseLoginDialog(2);
                    }
                });
                fragment = mCommunityCommentFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count equals the number of titles, and 0 when there are none.
            return titles != null && titles.size() > 0 ? titles.size() : 0;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are recognized by RC_SIGN_IN; every other result goes to the Facebook
        // manager, which exists only after a login dialog has been shown.
        if (requestCode == RC_SIGN_IN) {
            GoogleLoginHelper.syncGoogleUser(this, resultCode, data, gotFbInfoCallback);
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void queryUserTag(boolean first) {
    }

    /**
     * Counts activity creations in appevent_active and logs the active event only at counts 3 and
     * 10: counts 1, 2 and 4 to 9 log nothing, and nothing is logged after 10.
     */
    private void logAppEventActive() {
        String key = "appevent_active";
        int active = PreferenceHelper.getInt(this, key, 0);
        active++;
        PreferenceHelper.putInt(this, key, active);
        if (active == 3 || active == 10) {
            AppEventsUtil.logEvent(AppEventsUtil.EVENT_NAME_ACTIVE, String.valueOf(active), "0");
        }
    }
}
