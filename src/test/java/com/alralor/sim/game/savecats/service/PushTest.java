/*
 * Feeds a Firebase data message to MyFirebaseMessagingService and checks whether notification
 * 10001 appears. The message field is JSON whose object field is a string of reply and like
 * counts. Whether the notification shows depends on the hour set by atHour, on a stored user_id,
 * and on whether one was already shown that day. A message that is not shown can leave its counts
 * under video_comment_notify_content. A separate test calls onTokenRefresh and waits for the
 * server to hold the Firebase token for the stored user id.
 */
package com.alralor.sim.game.savecats.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.util.PreferenceHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.TimeZone;

import standin.server.GameServer;

import static com.alralor.sim.game.savecats.notification.NotificationTimingRulesTest.atHour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push data message through MyFirebaseMessagingService and the job dispatcher to
 * MyJobService; a token refresh through MyFirebaseInstanceIDService to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Reply count 2 and like count 3 fill the summary text, and lastLikeLevel 9 ends up in
     * mVideoLikeRecommendLevel.
     */
    private static final String COUNTS = "{\"replyCnt\":2,\"lastReplyLevel\":5,\"likeCnt\":3,\"lastLikeLevel\":9}";

    private static GameServer server;
    /**
     * Captured when the test instance is built, before atHour changes the zone, so restoreZone can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void daytimeMessageShowsVideoCommentNotificationOnceADay() throws Exception {
        atHour(12);
        // A stored user is needed for the notification to appear, as the second test shows.
        PreferenceHelper.putLong(app, "user_id", 42);
        receive();
        TestSupport.await("the video comment notification", () -> notifications.getNotification(10001) != null);
        Notification notification = notifications.getNotification(10001);
        // The summary's arguments are the like count and then the reply count: "3" and "2".
        assertEquals(app.getString(R.string.nt_video_comment_summary, "3", "2"),
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The static field takes lastLikeLevel from the message, not lastReplyLevel (5).
        assertEquals(9, UnityPlayerActivity.mVideoLikeRecommendLevel);

        // Even after the first notification is cancelled, a second message on the same day shows
        // nothing.
        manager.cancelAll();
        receive();
        ShadowLooper.idleMainLooper();
        assertNull(notifications.getNotification(10001));
    }

    @Test
    public void messageOutsideDaytimeIsKeptAndNeedsAUser() throws Exception {
        atHour(12);
        // Daytime but no stored user: nothing is shown.
        receive();
        ShadowLooper.idleMainLooper();
        assertNull(notifications.getNotification(10001));

        // At hour 20 nothing is shown even with a user, but the counts are stored exactly as
        // received.
        atHour(20);
        PreferenceHelper.putLong(app, "user_id", 42);
        receive();
        ShadowLooper.idleMainLooper();
        assertNull(notifications.getNotification(10001));
        assertEquals(COUNTS, PreferenceHelper.getString(app, "video_comment_notify_content"));
    }

    @Test
    public void tokenRefreshUploadsTheTokenForTheStoredUser() throws Exception {
        // Adding a nanoTime remainder varies the id, so a token stored by another run is not found
        // under it.
        final String userId = String.valueOf(100000 + System.nanoTime() % 100000);
        PreferenceHelper.putLong(app, "user_id", Long.parseLong(userId));
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        TestSupport.await("the stored token", () -> server.token(userId) != null);
        // The uploaded token must be the one FirebaseInstanceId reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.token(userId));
        assertTrue(server.token(userId).length() > 1);
    }

    /** Firebase hands the service a data message carrying the reply and like counts. */
    private void receive() throws Exception {
        // The counts travel as a string under object, inside the JSON carried under the message
        // key.
        String message = new org.json.JSONObject().put("object", COUNTS).toString();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", message)));
    }
}
