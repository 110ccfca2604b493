/*
 * Puts the game in the background, then triggers local notifications through screen-on or
 * user-present broadcasts or the floating notifiers. The tests check the notification posted under
 * id 10001, its title, the preferences written and the tracked events. Before each test, earlier
 * applications are forgotten, UnityPlayerActivity is built and then paused and stopped, and
 * Tracker.events is cleared. clickAndOpen fires a notification's content intent, checks the
 * activity it starts, and builds UnityPlayerActivity from that intent. This lets the activity's
 * is*Notify checks reflect the click.
 */
package com.alralor.sim.game.savecats.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.notification.floating.FloatingDialogNotifier;
import com.alralor.sim.game.savecats.notification.floating.FloatingStickNotifier;
import com.alralor.sim.game.savecats.util.PreferenceHelper;
import com.fw.basemodules.device.LocalStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import tracking.sdk.core.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen-on / user-present broadcast through the SDK's trigger to MyApplication's
 * handlers and the notifiers, the floating dialog and stickman, and a notification click.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Application app;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Before
    public void leaveGame() throws Exception {
        TestSupport.forgetEarlierApplications();
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        // Set up, then paused and stopped: the game is out of the foreground when the broadcasts
        // arrive.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop();
        Tracker.events.clear();
    }

    @Test
    public void screenOnShowsHintVideoNotificationAndItsClickOpensTheGame() throws Exception {
        // Level 25 passed and named, three failures on it, and the last play three hours ago: the
        // hint video's conditions.
        UnityPlayerActivity.recordMaxPassedLevel(25);
        UnityPlayerActivity.recordMaxPassedLevelName("Level 25");
        for (int i = 0; i < 3; i++) {
            UnityPlayerActivity.recordCurLevelFailureTimes(25);
        }
        PreferenceHelper.putLong(app, "last_play_time", System.currentTimeMillis() - 3 * HOUR);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Polls until a notification with id 10001 is posted.
        TestSupport.await("the hint video notification", posted());
        // The idle trigger's turn comes later and finds the 30-minute gap unmet.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Notification notification = notifications.getNotification(10001);
        assertEquals(app.getString(R.string.nt_hint_video_title, "Level 25"), title(notification));
        // The hinted level is stored, so the same level is not hinted again.
        assertEquals(25, PreferenceHelper.getInt(app, "last_hint_notify_level", 0));

        Intent click = clickAndOpen(notification);
        // A click on the hint video notification carries category 1002.
        assertEquals(1002, click.getIntExtra(UnityPlayerActivity.EXTRA_NOTIFICATION_CATEGORY, 0));
        assertTrue(UnityPlayerActivity.isHintVideoNotify());
        assertFalse(TestSupport.tracked("event", "notify_hint_video_new", "click").isEmpty());
    }

    @Test
    public void idleTriggerShowsPuzzleThenLoginRewardForCatBuyers() throws Exception {
        // Thirty hours idle, so the idle trigger's puzzle notification fires.
        PreferenceHelper.putLong(app, "last_play_time", System.currentTimeMillis() - 30 * HOUR);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestSupport.await("the puzzle notification", posted());
        assertTrue(Arrays.asList(app.getString(R.string.nt_puzzle_title_1), app.getString(R.string.nt_puzzle_title_2))
                .contains(title(notifications.getNotification(10001))));

        // A day and the shared gap later, the user unlocks the screen after buying ten cats.
        manager.cancelAll();
        UnityPlayerActivity.recordBuyCatCount(10);
        // The idle trigger last fired 25 hours ago, and the last notification was an hour ago,
        // past the 30-minute gap.
        LocalStore.getInstance(app).putLong("trigger_idle_shown_time", System.currentTimeMillis() - 25 * HOUR);
        PreferenceHelper.putLong(app, "last_notify_show_time", System.currentTimeMillis() - HOUR);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        TestSupport.await("the login reward notification", posted());
        assertTrue(Arrays.asList(app.getString(R.string.nt_idle_title_1), app.getString(R.string.nt_idle_title_2))
                .contains(title(notifications.getNotification(10001))));
        assertFalse(TestSupport.tracked("event", "notify_login_reward_coin", "show").isEmpty());

        Intent click = clickAndOpen(notifications.getNotification(10001));
        // A click on the login reward notification carries category 1004.
        assertEquals(1004, click.getIntExtra(UnityPlayerActivity.EXTRA_NOTIFICATION_CATEGORY, 0));
        assertTrue(UnityPlayerActivity.isLoginRewardNotify());
    }

    @Test
    public void floatingDialogAndStickmanOpenTheGameOrFallBackToNotifications() throws Exception {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWindows = (ShadowWindowManagerImpl) shadowOf(windows);
        // Counts the views already attached, so that only this test's overlays are measured.
        int before = shadowWindows.getViews().size();

        new FloatingDialogNotifier(app).show();
        assertTrue(PreferenceHelper.getBoolean(app, "is_show_challenge_notify", false));
        List<View> views = shadowWindows.getViews();
        assertEquals(before + 1, views.size());
        // A click on the content removes the overlay and starts the game with category 1009.
        views.get(views.size() - 1).findViewById(R.id.content_layout).performClick();
        assertEquals(before, shadowWindows.getViews().size());
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(1009, play.getIntExtra(UnityPlayerActivity.EXTRA_NOTIFICATION_CATEGORY, 0));
        // Even after 20 seconds, a clicked dialog posts no fallback notification.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertNull(notifications.getNotification(10001));

        // Closed by hand: the challenge notification instead, at a lower chance next time.
        new FloatingDialogNotifier(app).show();
        views = shadowWindows.getViews();
        views.get(views.size() - 1).findViewById(R.id.close_button).performClick();
        assertEquals(app.getString(R.string.nt_challenge_title), title(notifications.getNotification(10001)));
        // Closing by hand lowers the challenge chance from 1 to 0.7. Opening the challenge
        // notification then restores it to 1.
        assertEquals(0.7f, PreferenceHelper.getFloat(app, "notif_challenge_probability", 1f), 0.001f);
        clickAndOpen(notifications.getNotification(10001));
        assertTrue(UnityPlayerActivity.isChallengeNotify());
        assertEquals(1f, PreferenceHelper.getFloat(app, "notif_challenge_probability", 0f), 0.001f);

        // Left alone, the stickman overlay times out into the stickman notification.
        manager.cancelAll();
        before = shadowWindows.getViews().size();
        new FloatingStickNotifier(app).show();
        assertEquals(before + 1, shadowWindows.getViews().size());
        // After 15 seconds untouched, the stickman overlay is removed and replaced by its
        // notification.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(before, shadowWindows.getViews().size());
        assertEquals(app.getString(R.string.nt_stickman_title), title(notifications.getNotification(10001)));
        assertFalse(TestSupport.tracked("event", "floating_stick", "autodismiss").isEmpty());
    }

    /** The system starts what the notification's intent names; the game's single task takes it. */
    private Intent clickAndOpen(Notification notification) throws Exception {
        // Sending the PendingIntent makes Robolectric record the activity it starts.
        notification.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The intent comes from outside an activity, so it must ask for a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(started.getBooleanExtra(UnityPlayerActivity.EXTRA_FROM_NTF, false));
        // Building the activity from the intent lets it read the notification extras.
        Robolectric.buildActivity(UnityPlayerActivity.class, started).setup();
        return started;
    }

    /**
     * The condition for TestSupport.await: true once id 10001 is posted.
     */
    private Callable<Boolean> posted() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.getNotification(10001) != null;
            }
        };
    }

    private static String title(Notification notification) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
