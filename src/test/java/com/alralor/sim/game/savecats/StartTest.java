/*
 * Launches UnityPlayerActivity as a new process would and checks the layout, the login stat the
 * server receives, the events Tracker and AppEventsLogger record, and the launch values kept in
 * preferences. The event lists are cleared and the login count is read first, so work from earlier
 * tests does not count. Two more activities are then built in the same process; the launch counter
 * reaches three, and spent-credits is logged only at the third.
 */
package com.alralor.sim.game.savecats;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.alralor.sim.game.savecats.util.PreferenceHelper;
import com.facebook.appevents.AppEventsLogger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tracking.sdk.core.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The start from the manifest, and what each launch keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void startShowsUnityAndSendsLoginAndKeepsLaunches() throws Exception {
        // Earlier tests may already have sent logins, so the wait below counts only the one added
        // after this point.
        final int loginsBefore = TestSupport.requests("stat/login").size();
        Tracker.events.clear();
        AppEventsLogger.events.clear();
        // Kept in seconds like the stored install time, which must fall between this and the time
        // read after the launch.
        long before = System.currentTimeMillis() / 1000;

        UnityPlayerActivity activity = TestSupport.launch();

        ViewGroup frame = activity.findViewById(R.id.unity_player_layout);
        // Unity's player view must be the first child of the frame layout.
        assertSame(activity.mUnityPlayer, frame.getChildAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Videos", tabs.getTabAt(0).getText().toString());
        assertEquals("Comments", tabs.getTabAt(1).getText().toString());

        TestSupport.await("the login stat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.requests("stat/login").size() == loginsBefore + 1;
            }
        });
        assertFalse(TestSupport.tracked("basic", "login").isEmpty());
        assertFalse(TestSupport.tracked("event", "launch").isEmpty());

        long installed = PreferenceHelper.getLong(activity, "first_time_install_launcher");
        assertTrue(installed >= before && installed <= System.currentTimeMillis() / 1000);
        assertEquals(1, PreferenceHelper.getInt(activity, "appevent_active", 0));

        // Two more launches: the install time stays, the count goes on and the third is logged.
        PreferenceHelper.putLong(activity, "first_time_install_launcher", 1000L);
        // setup runs create, start and resume again in the same process, which counts as another
        // launch.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals(2, PreferenceHelper.getInt(activity, "appevent_active", 0));
        // After two launches no spent-credits event has been logged.
        assertEquals(Collections.emptyList(), spentCredits());
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals(3, PreferenceHelper.getInt(activity, "appevent_active", 0));
        assertEquals(1000L, PreferenceHelper.getLong(activity, "first_time_install_launcher"));
        // The third launch logs its count, as the double 3.0.
        assertEquals(Collections.<Object>singletonList(3.0), spentCredits());
    }

    /** The launch counts logged as Facebook's spent-credits event. */
    private static List<Object> spentCredits() {
        List<Object> counts = new ArrayList<>();
        for (Object[] event : AppEventsLogger.events) {
            // Each logged event holds its name first and its value second.
            if (event[0].equals("fb_mobile_spent_credits")) {
                counts.add(event[1]);
            }
        }
        return counts;
    }
}
