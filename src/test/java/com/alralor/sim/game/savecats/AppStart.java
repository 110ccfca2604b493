/*
 * Runs the app once under Robolectric and dumps its state for a person to read; it asserts
 * nothing. Each section after the wait reads a static list that was filled during the run:
 * UnityPlayer.messages, the server's requests, Tracker.events, FirebaseAnalytics.events and
 * AppEventsLogger.events. These lists are only complete after the settle loop.
 */
package com.alralor.sim.game.savecats;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import standin.server.GameServer;
import tracking.sdk.core.Tracker;

/**
 * The start (README: bash start.sh): the host's part and no more. It starts the server stand-in,
 * points the setting at it, launches the app from its manifest under Robolectric, lets it settle
 * and prints what the screen holds, the messages sent to Unity, the requests the server got and
 * the analytics recorded. Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        // Prints the server's address first, so the requests listed at the end can be matched to
        // it.
        System.out.println("server stand-in at " + TestSupport.server().url());
    }

    @Test
    public void start() throws Exception {
        GameServer server = TestSupport.server();
        UnityPlayerActivity activity = TestSupport.startApp();
        // Thirty rounds, each a 100 ms sleep and then 100 ms of main-looper time. That gives
        // background work about 3 s of real time, and posted or delayed main-thread tasks about 3
        // s of looper time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        System.out.println("== screen");
        print(activity.getWindow().getDecorView(), "");
        System.out.println("== messages sent to Unity");
        // Each recorded message holds three strings, printed as first.second(third).
        for (String[] message : UnityPlayer.messages) {
            System.out.println(message[0] + "." + message[1] + "(" + message[2] + ")");
        }
        System.out.println("== requests the server got");
        for (GameServer.Received request : server.requests()) {
            System.out.println(request.method + " " + request.path + " " + request.params);
        }
        System.out.println("== analytics");
        for (String[] event : Tracker.events) {
            System.out.println("tracker " + Arrays.toString(event));
        }
        for (Object[] event : FirebaseAnalytics.events) {
            System.out.println("firebase " + event[0] + " " + event[1]);
        }
        for (Object[] event : AppEventsLogger.events) {
            System.out.println("app events " + Arrays.toString(event));
        }
    }

    /**
     * Prints the view tree depth first, indenting two spaces per level. Each line gives the class,
     * the resource entry name of the id if there is one, the text of a TextView and its
     * visibility.
     */
    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // INVISIBLE prints as "hidden" and GONE as "hidden (gone)", so the two can be told apart.
        String shown = view.getVisibility() == View.VISIBLE ? "shown" : view.getVisibility() == View.GONE ? "hidden (gone)" : "hidden";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + shown);
        // The children of a group that is not visible are not printed, so a hidden subtree takes
        // up a single line.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
