/*
 * Calls UserNotificationManager's static checks directly, with the game marked as not running and
 * preference times set relative to one reading of the clock. Most limits are probed one minute on
 * each side, so each passing and failing pair pins a boundary. atHour moves the default time zone
 * to choose the local hour, and @After restores the zone captured when the test instance was
 * created. The first test also posts an EventMarker on EventBus, letting the app's handler decide
 * whether to post the level update notification.
 */
package com.alralor.sim.game.savecats.notification;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.events.EventMarker;
import com.alralor.sim.game.savecats.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static com.alralor.sim.game.savecats.notification.UserNotificationManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UserNotificationManager's hour and interval rules, with the game out of the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTimingRulesTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * Captured when the test instance is created, so that restoreZone can undo atHour.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private long now;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetEarlierApplications();
        app = RuntimeEnvironment.getApplication();
        // Most checks pass only when the game is not running. The last hint assertion sets this to
        // true.
        UnityPlayerActivity.mIsRunning = false;
        // Read once, so all offsets below share the same base.
        now = System.currentTimeMillis();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void sharedGapIsThirtyMinutesAndLevelUpdatesWaitForDaytime() throws Exception {
        // 29 minutes since the last notification is too soon, while 31 minutes is enough.
        PreferenceHelper.putLong(app, "last_notify_show_time", now - 29 * MINUTE);
        assertFalse(isIntervalSatisfied(app));
        PreferenceHelper.putLong(app, "last_notify_show_time", now - 31 * MINUTE);
        assertTrue(isIntervalSatisfied(app));
        for (int hour : new int[]{9, 10, 21, 22}) {
            atHour(hour);
            // Level updates are allowed from 10 through 21 inclusive, so 9 and 22 are rejected.
            assertEquals("hour " + hour, hour >= 10 && hour <= 21, isLevelUpdateTime());
        }

        // MyApplication's EventMarker handler posts the level update only in those hours, once.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        atHour(22);
        // At hour 22 the handler posts nothing. At 12 it posts the notification and marks a level
        // update.
        EventBus.getDefault().post(new EventMarker());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(manager).getNotification(10001));
        atHour(12);
        EventBus.getDefault().post(new EventMarker());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(shadowOf(manager).getNotification(10001));
        assertTrue(isLevelUpdate(app));
    }

    @Test
    public void hintVideoNeedsThreeFailuresTwoQuietHoursAndADaySinceTheLastHint() {
        PreferenceHelper.putInt(app, "max_passed_level", 20);
        PreferenceHelper.putInt(app, "level_failure_times", 3);
        PreferenceHelper.putLong(app, "last_play_time", now - 2 * HOUR - MINUTE);
        PreferenceHelper.putLong(app, "last_hint_notify_show_time", now - 24 * HOUR - MINUTE);
        // All five conditions hold: level 20 passed, 3 failures, 2 hours and 1 minute since play,
        // and 24 hours and 1 minute since the last hint. Each pair below breaks one condition and
        // restores it.
        assertTrue(shouldShowHintVideoNotification(app, false));

        // 1 hour 59 minutes since play is too soon.
        PreferenceHelper.putLong(app, "last_play_time", now - 2 * HOUR + MINUTE);
        assertFalse(shouldShowHintVideoNotification(app, false));
        PreferenceHelper.putLong(app, "last_play_time", now - 2 * HOUR - MINUTE);
        // 23 hours 59 minutes since the last hint is too soon.
        PreferenceHelper.putLong(app, "last_hint_notify_show_time", now - 24 * HOUR + MINUTE);
        assertFalse(shouldShowHintVideoNotification(app, false));
        PreferenceHelper.putLong(app, "last_hint_notify_show_time", now - 24 * HOUR - MINUTE);
        PreferenceHelper.putInt(app, "level_failure_times", 2);
        assertFalse(shouldShowHintVideoNotification(app, false));
        PreferenceHelper.putInt(app, "level_failure_times", 3);
        // Level 19 is below 20.
        PreferenceHelper.putInt(app, "max_passed_level", 19);
        assertFalse(shouldShowHintVideoNotification(app, false));
        PreferenceHelper.putInt(app, "max_passed_level", 20);
        // Level 20 was already hinted.
        PreferenceHelper.putInt(app, "last_hint_notify_level", 20);
        assertFalse(shouldShowHintVideoNotification(app, false));
        UnityPlayerActivity.mIsRunning = true;
        PreferenceHelper.putInt(app, "last_hint_notify_level", 0);
        // While the game is running, no hint is shown.
        assertFalse(shouldShowHintVideoNotification(app, false));
    }

    @Test
    public void challengeStickmanSuperBundleVideoLikeAndRewardWindows() {
        // Thirty hours back, which always falls on an earlier calendar day.
        long yesterday = now - 30 * HOUR;
        PreferenceHelper.putInt(app, "max_passed_level", 41);
        PreferenceHelper.putLong(app, "last_play_time", now);
        // Level 41 alone is not enough if the game was played just now.
        assertFalse(shouldShowChallengeNotification(app, false));
        PreferenceHelper.putLong(app, "last_play_time", yesterday);
        assertTrue(shouldShowChallengeNotification(app, false));
        PreferenceHelper.putBoolean(app, "is_open_challenge", true);
        // With the challenge open, the last challenge play must be over 48 hours old: 47 fails and
        // 49 passes.
        PreferenceHelper.putLong(app, "last_play_challenge_time", now - 47 * HOUR);
        assertFalse(shouldShowChallengeNotification(app, false));
        PreferenceHelper.putLong(app, "last_play_challenge_time", now - 49 * HOUR);
        assertTrue(shouldShowChallengeNotification(app, false));
        PreferenceHelper.putInt(app, "max_passed_level", 40);
        // Level 40 is too low for the challenge.
        assertFalse(shouldShowChallengeNotification(app, false));

        // Level 40 passes for the stickman, while 51 is too high.
        assertTrue(shouldShowStickManNotify(app, false));
        PreferenceHelper.putInt(app, "max_passed_level", 51);
        assertFalse(shouldShowStickManNotify(app, false));

        PreferenceHelper.putLong(app, "last_play_time", now - 2 * HOUR - MINUTE);
        // The super bundle needs 2 hours since play: 2 hours 1 minute passes and 1 hour 59 minutes
        // fails.
        assertTrue(shouldShowSuperBundleNotification(app, false));
        PreferenceHelper.putLong(app, "last_play_time", now - 2 * HOUR + MINUTE);
        assertFalse(shouldShowSuperBundleNotification(app, false));

        PreferenceHelper.putString(app, "video_comment_notify_content", "{}");
        PreferenceHelper.putLong(app, "last_show_video_comment_notify_time", yesterday);
        // With content stored and the last one shown yesterday, arguments (1, 0) pass and (0, 0)
        // fail. A notification shown now blocks (0, 1).
        assertTrue(shouldShowVideoLikeNotification(app, 1, 0, false));
        assertFalse(shouldShowVideoLikeNotification(app, 0, 0, false));
        PreferenceHelper.putLong(app, "last_show_video_comment_notify_time", now);
        assertFalse(shouldShowVideoLikeNotification(app, 0, 1, false));

        // A daily reward needs a play on an earlier day; from the fourth one on, its chance.
        PreferenceHelper.putLong(app, "last_play_time", 0);
        // Never played, so no reward type.
        assertEquals(-1, getRewardType(app, false));
        PreferenceHelper.putLong(app, "last_play_time", yesterday);
        int type = getRewardType(app, false);
        assertTrue("type " + type, type >= 1 && type <= 5);
        PreferenceHelper.putInt(app, "show_reward_notification_count", 4);
        PreferenceHelper.putFloat(app, "notif_reward_probability", 0f);
        // From the fourth reward on, the stored chance applies, and a chance of 0 gives -1.
        assertEquals(-1, getRewardType(app, false));
    }

    /** Moves the default time zone so that the local hour now is the given one. */
    public static void atHour(int hour) {
        // Worked example: for hour 22 at UTC hour 3, 22 - 3 = 19. Since 19 > 14, it wraps to -5,
        // and GMT-05:00 gives 3 - 5 = -2, which is 22 local.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        // %+03d writes the sign and two digits, as in GMT-05:00. Only whole-hour offsets are used,
        // so the minutes keep their UTC value.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }
}
