/*
 * Checks the records and queries that Unity calls as static methods on UnityPlayerActivity, each
 * against the Utility, PreferenceHelper, notification or SharedPreferences reader that uses it.
 * Each test first registers a KeyboardHeights listener on the default EventBus and then launches
 * the app through TestSupport. The listener is unregistered after each test, so events from one
 * test don't build up in the next. The login tests don't move the clock: they move the stored
 * login_time back by the wanted gap and launch again. The haptic test swaps in a vibrator shadow
 * that records the effects played.
 */
package com.alralor.sim.game.savecats;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.SystemVibrator;
import android.view.HapticFeedbackConstants;

import com.alralor.sim.game.savecats.events.KeyboardHeightEvent;
import com.alralor.sim.game.savecats.notification.UserNotificationManager;
import com.alralor.sim.game.savecats.util.PreferenceHelper;
import com.alralor.sim.game.savecats.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemVibrator;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game records and queries Unity calls on UnityPlayerActivity, and the timing of the
 * login reward.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRecordsTest {

    /**
     * One minute in milliseconds; relaunchAfter divides by 1000, because login_time is kept in
     * seconds.
     */
    private static final long MINUTE = 60 * 1000L;

    /**
     * Collects every KeyboardHeightEvent posted while registered; the haptic test reads the last
     * one.
     */
    private final KeyboardHeights heights = new KeyboardHeights();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Before
    public void startGame() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registered before the launch, so the keyboard event posted once the activity resumes is
        // caught.
        EventBus.getDefault().register(heights);
        TestSupport.launch();
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(heights);
    }

    @Test
    public void recordsFeedTheRulesThatReadThem() {
        // Failures count only on the highest passed level.
        UnityPlayerActivity.recordMaxPassedLevel(30);
        // Level 29 is below the highest passed level of 30, so it doesn't count; the two calls for
        // 30 give 2.
        UnityPlayerActivity.recordCurLevelFailureTimes(29);
        UnityPlayerActivity.recordCurLevelFailureTimes(30);
        UnityPlayerActivity.recordCurLevelFailureTimes(30);
        assertEquals(2, Utility.getCurLevelFailureTimes(app));

        // Only 1 turns notifications on, and only 1 marks every challenge level passed.
        UnityPlayerActivity.setIsNotificationOn(2);
        assertFalse(UserNotificationManager.isNotificationOn(app));
        UnityPlayerActivity.setIsNotificationOn(1);
        assertTrue(UserNotificationManager.isNotificationOn(app));
        UnityPlayerActivity.setPassAllChallengeLevel(2);
        // The default of true means this passes only if false was actually stored.
        assertFalse(PreferenceHelper.getBoolean(app, "is_pass_all_challenge_level", true));
        UnityPlayerActivity.setPassAllChallengeLevel(1);
        // This time the default is false, so it passes only if true was stored.
        assertTrue(PreferenceHelper.getBoolean(app, "is_pass_all_challenge_level", false));
    }

    @Test
    public void nextDayAndLoginRewardFollowTheLaunchBefore() throws Exception {
        // startGame was the first launch ever: no login before it.
        assertFalse(UnityPlayerActivity.isNextDay());
        // Even the first launch ever earns a reward of 1 or 2 stars.
        assertStars(true);

        // A zero gap from the launch before is the same day.
        relaunchAfter(0);
        assertFalse(UnityPlayerActivity.isNextDay());
        // Sixty minutes after the launch before earns nothing, but three hours after it does, so
        // the cutoff lies between those gaps.
        relaunchAfter(60 * MINUTE);
        assertStars(false);
        relaunchAfter(3 * 60 * MINUTE);
        assertStars(true);

        // A gap of 30 hours counts as the next day.
        relaunchAfter(30 * 60 * MINUTE);
        assertTrue(UnityPlayerActivity.isNextDay());
        // Once welcome-back is recorded, stars stay at 0 until last_login_reward is far enough in
        // the past.
        UnityPlayerActivity.recordWelcomeBack();
        assertStars(false);
        long now = System.currentTimeMillis();
        // Nine minutes since the last reward is too soon and 11 minutes is enough, so the cutoff
        // lies between them.
        PreferenceHelper.putLong(app, "last_login_reward", now - 9 * MINUTE);
        assertStars(false);
        PreferenceHelper.putLong(app, "last_login_reward", now - 11 * MINUTE);
        assertStars(true);
        // With no active network the reward is withheld even when it is due.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertStars(false);
    }

    @Test
    public void versionNameDeviceIdAndPaths() {
        assertEquals("Version 1.1.3", UnityPlayerActivity.getVersionName());
        assertEquals("CatGame", UnityPlayerActivity.getAppName());
        String deviceId = UnityPlayerActivity.getAndroidUuid();
        // The round trip through UUID.fromString shows a canonical UUID string, and the second
        // call must return the same id, so the id is kept.
        assertEquals(deviceId, UUID.fromString(deviceId).toString());
        assertEquals(deviceId, UnityPlayerActivity.getAndroidUuid());

        String files = UnityPlayerActivity.getDataFilesDir();
        assertEquals(app.getFilesDir().getAbsolutePath(), files);
        // Each of the four save paths must exist as a folder directly under the files folder.
        for (String path : new String[]{UnityPlayerActivity.getPassedImageSavePath(), UnityPlayerActivity.getImageSavePath(),
                UnityPlayerActivity.getVideoSavePath(), UnityPlayerActivity.getImageCachePath()}) {
            assertTrue(path, new File(path).isDirectory());
            assertEquals(files, new File(path).getParent());
        }
    }

    @Test
    @Config(shadows = HapticPulses.class)
    public void hapticPulsesAndKeyboardHeightEvents() {
        // The list is static and outlives a test run, so it is emptied first.
        HapticPulses.effects.clear();
        UnityPlayerActivity.performHapticFeedback();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // After 100 ms of main-looper time three pulses have played; the rest come from delayed
        // tasks, making six VIRTUAL_KEY pulses by 200 ms.
        assertEquals(3, HapticPulses.effects.size());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Collections.nCopies(6, HapticFeedbackConstants.VIRTUAL_KEY), HapticPulses.effects);

        // Once resumed, the activity's popup measures the keyboard: none is open.
        KeyboardHeightEvent keyboard = heights.events.get(heights.events.size() - 1);
        // A bottom margin of 0 means no keyboard height was measured, and the test device is in
        // portrait.
        assertEquals(0, keyboard.bottomMargin);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, keyboard.orientation);
    }

    /** Moves the kept time of the launch before back by elapsed, as the clock would, and launches again. */
    private void relaunchAfter(long elapsed) throws Exception {
        SharedPreferences store = app.getSharedPreferences("fw_local_store", Context.MODE_PRIVATE);
        // The gap in milliseconds is turned into seconds and subtracted; commit writes at once, so
        // the launch reads the new value.
        store.edit().putLong("login_time", store.getLong("login_time", 0) - elapsed / 1000).commit();
        TestSupport.launch();
    }

    private static void assertStars(boolean rewarded) {
        int stars = UnityPlayerActivity.getLoginRewardStars();
        // A reward may be 1 or 2 stars, while no reward is exactly 0.
        assertTrue("stars " + stars, rewarded ? stars == 1 || stars == 2 : stars == 0);
    }

    /** Records the haptic effects a window plays even where the user turned them off. */
    @Implements(value = SystemVibrator.class, isInAndroidSdk = false)
    public static class HapticPulses extends ShadowSystemVibrator {
        /**
         * Static because Robolectric makes the shadow itself; the copy-on-write list allows adds
         * from the looper while the test reads.
         */
        static final List<Integer> effects = new CopyOnWriteArrayList<>();

        @Implementation
        protected void performHapticFeedback(int effectId, boolean always, String reason, boolean fromIme) {
            // Only effects played with always set are kept, so the list shows just the pulses that
            // bypass the user's haptic setting.
            if (always) {
                effects.add(effectId);
            }
        }
    }

    /** Listens on the event bus as the comment panel does. */
    public static class KeyboardHeights {
        final List<KeyboardHeightEvent> events = new CopyOnWriteArrayList<>();

        /**
         * EventBus finds this handler by its onEvent name and event type, so both must stay as
         * they are.
         */
        public void onEvent(KeyboardHeightEvent event) {
            events.add(event);
        }
    }
}
