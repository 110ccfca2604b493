/*
 * Calls UnityPlayerActivity's static share, feedback and video methods on a started app and reads
 * the intents they start from the activity's shadow queue, one per call. Shares go through a
 * chooser, which shared checks and unwraps; mail and video intents are started directly. Cases
 * that must start nothing, such as a missing file or an empty path, are checked by the queue
 * answering null.
 */
package com.alralor.sim.game.savecats;

import android.content.Intent;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Unity shares, mails and plays through the system's apps (UnityPlayerActivity's
 * share and feedback calls, Utility's intents).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void shareAppImageAndVideoThroughTheChooser() throws Exception {
        ShadowActivity activity = shadowOf(TestSupport.startApp());
        File image = new File(UnityPlayerActivity.getPassedImageSavePath(), "level3.png");
        // The image has to exist on disk, because shareImg skips a path with no file; the video
        // file is never written, yet shareVideo still shares it.
        Files.write(image.toPath(), new byte[]{1});
        File video = new File(UnityPlayerActivity.getDataFilesDir(), "level3.mp4");

        UnityPlayerActivity.shareApp();
        Intent app = shared(activity.getNextStartedActivity());
        assertEquals("text/plain", app.getType());
        assertEquals("Come and play this puzzle game with me: "
                + "https://play.google.com/store/apps/details?id=com.alralor.sim.game.savecats",
                app.getStringExtra(Intent.EXTRA_TEXT));

        UnityPlayerActivity.shareImg(image.getPath());
        Intent img = shared(activity.getNextStartedActivity());
        assertEquals("image/*", img.getType());
        assertEquals(Uri.fromFile(image), img.getParcelableExtra(Intent.EXTRA_STREAM));
        // An image that is not there is not shared.
        UnityPlayerActivity.shareImg(image.getPath() + ".gone");
        UnityPlayerActivity.shareImg("");
        // getNextStartedActivity pops one intent at a time, so this single null shows that neither
        // the missing file nor the empty path started anything.
        assertNull(activity.getNextStartedActivity());

        UnityPlayerActivity.shareVideo(video.getPath());
        Intent vid = shared(activity.getNextStartedActivity());
        assertEquals("video/*", vid.getType());
        assertEquals(Uri.fromFile(video), vid.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void feedbackMailsTheTeamAndPlayVideoOpensAPlayer() {
        UnityPlayerActivity started = TestSupport.startApp();
        ShadowActivity activity = shadowOf(started);

        UnityPlayerActivity.sendFeedback();
        Intent mail = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // Only the start of the subject is checked here; RatingDialogTest checks the full format.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback on "
                + UnityPlayerActivity.sPlayerActivity.getString(R.string.app_name) + " ("));

        UnityPlayerActivity.playVideo("/data/videos/level3.mp4");
        Intent local = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, local.getAction());
        // A local path becomes a file URI, a URL is passed on unchanged, and an empty path starts
        // nothing.
        assertEquals("file:///data/videos/level3.mp4", local.getDataString());
        assertEquals("video/*", local.getType());
        UnityPlayerActivity.playVideo("https://cdn.example/answers/3.mp4");
        assertEquals("https://cdn.example/answers/3.mp4", activity.getNextStartedActivity().getDataString());
        UnityPlayerActivity.playVideo("");
        assertNull(activity.getNextStartedActivity());
    }

    /** The intent a "Share via" chooser offers. */
    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual send intent in its EXTRA_INTENT extra; the type and
        // content checks run on that inner intent.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }
}
