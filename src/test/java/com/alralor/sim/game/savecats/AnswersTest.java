/*
 * Robolectric tests of a level's answers, run against the local GameServer. Users and answers are
 * put on the server over HTTP through Community, and then the app is started. Next the sheet is
 * opened from the Unity side, or UnityPlayerActivity's static calls are made directly. The tests
 * then check the server's counters, the tracked analytics hits, the intents the app starts and the
 * JSON it hands to Unity. Counter types are 1 for like, 2 for unlike and 3 for view, as in
 * Community.count.
 */
package com.alralor.sim.game.savecats;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alralor.sim.game.savecats.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The answers of a level (AnswerAdapter in ShareResultFragment) and the list Unity reads
 * with getTopPlayList.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void likeUnlikeAndPlayCountOnceEachOnTheServer() throws Exception {
        final GameServer server = TestSupport.server();
        int ann = Community.registerUser("answers-ann", "Ann", "Lee");
        int bob = Community.registerUser("answers-bob", "Bob", "Ray");
        // Both answers belong to level 9401, and openSheet shows it as level 1. The star values 3
        // and 2 only need to be valid.
        final int first = Community.postAnswer("9401", ann, 3);
        final int second = Community.postAnswer("9401", bob, 2);
        UnityPlayerActivity activity = TestSupport.startApp();
        Community.openSheet("9401", 1);
        // Bob's answer was posted after Ann's and is expected first, so the list is checked newest
        // first.
        RecyclerView list = Community.awaitTexts(0, R.id.user_name, Arrays.asList("Bob Ray", "Ann Lee"));
        View annRow = Community.row(list, R.id.user_name, "Ann Lee");
        View bobRow = Community.row(list, R.id.user_name, "Bob Ray");

        // Like and unlike exclude each other, and each counts once.
        annRow.findViewById(R.id.like_btn).performClick();
        // Ann taps like, like again, then unlike. Only the first like may count: a repeated tap
        // sends nothing, and unlike is refused while like holds. Bob's taps mirror this, so his
        // first unlike is the one that sticks.
        annRow.findViewById(R.id.like_btn).performClick();
        annRow.findViewById(R.id.unlike_btn).performClick();
        bobRow.findViewById(R.id.unlike_btn).performClick();
        bobRow.findViewById(R.id.unlike_btn).performClick();
        bobRow.findViewById(R.id.like_btn).performClick();
        TestSupport.await("the counters", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.counter(String.valueOf(first), 1) == 1 && server.counter(String.valueOf(second), 2) == 1;
            }
        });
        // A tracked hit goes with each count the app sends: it sent one like and one unlike, no more.
        assertEquals(1, TestSupport.tracked("event", "act_behavior", "likeVideo", String.valueOf(first)).size());
        assertEquals(1, TestSupport.tracked("event", "act_behavior", "unlikeVideo", String.valueOf(second)).size());
        assertTrue(TestSupport.tracked("event", "act_behavior", "unlikeVideo", String.valueOf(first)).isEmpty());
        assertTrue(TestSupport.tracked("event", "act_behavior", "likeVideo", String.valueOf(second)).isEmpty());
        // Runs any work still queued on the main thread. A late second send would then show up in
        // the exact counts below.
        ShadowLooper.idleMainLooper();
        assertEquals(1, server.counter(String.valueOf(first), 1));
        assertEquals(0, server.counter(String.valueOf(first), 2));
        assertEquals(0, server.counter(String.valueOf(second), 1));
        assertEquals(1, server.counter(String.valueOf(second), 2));
        // Each row shows the choice that counted, and Ann's like button stays selected.
        assertEquals("1", text(annRow, R.id.like_count));
        assertEquals("0", text(annRow, R.id.unlike_count));
        assertTrue(annRow.findViewById(R.id.like_btn).isSelected());
        assertEquals("0", text(bobRow, R.id.like_count));
        assertEquals("1", text(bobRow, R.id.unlike_count));
        assertFalse(bobRow.findViewById(R.id.like_btn).isSelected());

        // A tap on the answer plays its video and counts a view.
        annRow.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(server.url() + "answers/" + first + ".mp4", play.getDataString());
        assertEquals("video/*", play.getType());
        assertFalse(TestSupport.tracked("event", "act_behavior", "clickVideo", String.valueOf(first)).isEmpty());
        // Unity counts a view of the level's video the same way.
        UnityPlayerActivity.recordVideoViewCount(9401);
        TestSupport.await("the view counts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.counter(String.valueOf(first), 3) == 1 && server.counter("9401", 3) == 1;
            }
        });
    }

    @Test
    public void topPlayListGivesUnityTheNewestPageOfTheLevel() throws Exception {
        GameServer server = TestSupport.server();
        // A three-byte profile image in the server's static dir lets the cache check below confirm
        // the whole file arrived by its length of 3.
        File profile = new File(server.staticDir(), "profiles/ann.png");
        profile.getParentFile().mkdirs();
        Files.write(profile.toPath(), new byte[]{9, 8, 7});
        String profileUrl = server.url() + "profiles/ann.png";
        int ann = Community.registerUser("answers-top-ann", "Ann", "Top", profileUrl);
        int liked = Community.postAnswer("9402", ann, 3);
        // Two likes from other players' apps, so the entry must report like 2.
        Community.count(liked, 1);
        Community.count(liked, 1);
        List<Integer> newest = new ArrayList<>();
        // Inserting at index 0 keeps the ids newest first. With 12 answers, a ten-answer first
        // page leaves the two oldest out.
        for (int i = 0; i < 12; i++) {
            newest.add(0, Community.postAnswer("9403", ann, 1));
        }
        final UnityPlayerActivity activity = TestSupport.startApp();

        // Non-blocking: the first call for a level starts its load and returns what was cached.
        String before = UnityPlayerActivity.getTopPlayList(9402);
        // The first call only starts the load. What it returns may be null or another level's
        // list, but never 9402's yet.
        assertFalse(before != null && new JSONObject(before).getInt("level") == 9402);
        // A call for another level while that load runs gives the same.
        assertEquals(before, UnityPlayerActivity.getTopPlayList(9403));
        JSONObject top = awaitTopPlayList(9402);
        JSONArray entries = top.getJSONArray("list");
        assertEquals(1, entries.length());
        JSONObject entry = entries.getJSONObject(0);
        assertEquals(liked, entry.getInt("answerId"));
        assertEquals(2, entry.getInt("like"));
        assertEquals(3, entry.getInt("star"));
        assertEquals("Ann Top", entry.getString("userNick"));
        assertEquals(profileUrl, entry.getString("userProfile"));
        assertEquals(server.url() + "answers/" + liked + ".mp4", entry.getString("resourceUrl"));
        // The cached file is named after profileUrl.hashCode() plus ".jpg" inside the image cache
        // dir.
        final File cached = new File(Utility.getImageCachePathDir(activity), profileUrl.hashCode() + ".jpg");
        TestSupport.await("the profile image in the cache", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cached.length() == 3;
            }
        });

        // The list is the level's first page: its ten newest answers.
        entries = awaitTopPlayList(9403).getJSONArray("list");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            ids.add(entries.getJSONObject(i).getInt("answerId"));
        }
        // Expects the ten newest ids in newest-first order, the same order as the newest list.
        assertEquals(newest.subList(0, 10), ids);
    }

    /**
     * Calls getTopPlayList until it returns JSON whose "level" equals the requested one. The
     * one-element array carries the last string out of the anonymous Callable so that it can be
     * parsed again here.
     */
    private static JSONObject awaitTopPlayList(final int level) throws Exception {
        final String[] list = new String[1];
        TestSupport.await("the top play list of " + level, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                list[0] = UnityPlayerActivity.getTopPlayList(level);
                return list[0] != null && new JSONObject(list[0]).getInt("level") == level;
            }
        });
        return new JSONObject(list[0]);
    }

    /**
     * Reads the text of the view with this id in the row. A missing view or one that is not a
     * TextView makes the test fail with an exception.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
