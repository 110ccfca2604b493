/*
 * Writes a recording into the app's data folder, calls uploadVideo, and follows it to the answer
 * the server stores and the OnVideoUploaded message sent to Unity. The first test signs in through
 * Community and checks the answer's fields, the stored bytes, the removal of the local file and
 * the toast. The second checks two refusals: with nobody signed in a login dialog opens, and with
 * a missing file a toast appears; neither creates an upload task. SignInTest reuses record and
 * awaitUploaded.
 */
package com.alralor.sim.game.savecats;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.GameServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Unity's uploadVideo, through VideoUploadTask's multipart upload, to OnVideoUploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void uploadVideoSendsTheSolutionAndTellsUnity() throws Exception {
        GameServer server = TestSupport.server();
        int dan = Community.registerUser("upload-dan", "Dan", "Up");
        UnityPlayerActivity activity = TestSupport.startApp();
        Community.signIn(activity, dan, "Dan Up");
        byte[] video = {0, 0, 0, 24, 102, 116, 121, 112};
        File file = record(video);

        // The last three values come back as finish 1, ink 12 and star 3, and the stored fileName
        // begins with the id given second.
        UnityPlayerActivity.uploadVideo(file.getPath(), "9501", "1", "12", "3");
        awaitUploaded();
        Map<String, Object> answer = server.answers("9501").get(0);
        assertEquals((long) dan, answer.get("userId"));
        assertEquals(1, answer.get("type"));
        assertEquals(1, answer.get("finish"));
        assertEquals(12, answer.get("ink"));
        assertEquals(3, answer.get("star"));
        assertEquals("9501_1.mp4", answer.get("fileName"));
        // The server keeps the upload under answers/<answerId>.mp4, and its bytes must match the
        // recording exactly.
        assertArrayEquals(video, Files.readAllBytes(new File(server.staticDir(), "answers/" + answer.get("answerId") + ".mp4").toPath()));
        // A finished upload deletes the local recording; the refused upload in the next test keeps
        // it.
        assertFalse(file.exists());
        assertFalse(activity.mUploadProgressDialog.isShowing());
        assertEquals("Your video was shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadAsksForSignInAndNeedsTheFile() throws Exception {
        UnityPlayerActivity activity = TestSupport.startApp();
        File file = record(new byte[]{1});

        UnityPlayerActivity.uploadVideo(file.getPath(), "9502", "0", "4", "1");
        assertTrue(activity.mChooseLoginDialog.isShowing());
        TextView title = activity.mChooseLoginDialog.findViewById(R.id.title);
        assertEquals("Sign in to share your video", title.getText().toString());
        assertNull(activity.mUploadVideoTask);

        activity.mChooseLoginDialog.dismiss();
        Community.signIn(activity, 1, "Dan Up");
        // Now signed in, so the missing file is the only thing that stops this upload.
        UnityPlayerActivity.uploadVideo(file.getPath() + ".gone", "9502", "0", "4", "1");
        assertEquals("No video to upload", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mChooseLoginDialog.isShowing());
        assertNull(activity.mUploadVideoTask);
        assertTrue(file.exists());
    }

    /** A recording Unity made (outside the video folder, which the start clears in the background). */
    static File record(byte[] content) throws Exception {
        // System.nanoTime keeps file names apart, so repeated recordings in one process do not
        // overwrite each other.
        File file = new File(UnityPlayerActivity.getDataFilesDir(), "rec" + System.nanoTime() + ".mp4");
        Files.write(file.toPath(), content);
        return file;
    }

    static void awaitUploaded() throws Exception {
        TestSupport.await("OnVideoUploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // startApp clears the recorded Unity messages, so this waits for exactly one
                // OnVideoUploaded from this test, carrying an empty argument.
                return TestSupport.messages("OnVideoUploaded").equals(Arrays.asList(""));
            }
        });
    }
}
