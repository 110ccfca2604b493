/*
 * Runs one Robolectric test through the activity's static file calls and then DiskCache, using the
 * test server that TestSupport starts before the class. A screenshot placed in the server's static
 * folder is fetched by downloadScreenshotFile and compared byte for byte. A video in the files
 * folder is deleted and its path must reach the media scanner. The video folder, with a file and a
 * nested file, is emptied but kept. The cache part checks round trips, the lifetime header and
 * which value a small second cache drops to make room.
 */
package com.alralor.sim.game.savecats;

import com.alralor.sim.game.savecats.util.DiskCache;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.server.GameServer;

import static com.alralor.sim.game.savecats.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** downloadScreenshotFile, deleteVideo, clearVideoCacheFile and DiskCache's kept values. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void screenshotsVideosAndCache() throws Exception {
        GameServer server = TestSupport.server();
        // The bytes need not form an image; only their length and content are compared, and
        // "screenshot of level 9001" is 24 bytes.
        byte[] png = "screenshot of level 9001".getBytes(StandardCharsets.UTF_8);
        // The file is placed where the download for level 9001 is expected to fetch it from the
        // server's static folder.
        File served = new File(server.staticDir(), "screenshots/9001.png");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), png);
        UnityPlayerActivity activity = TestSupport.startApp();

        // The id arrives wrapped in brackets, but the file is saved under the bare id as 9001.png.
        UnityPlayerActivity.downloadScreenshotFile("[9001]");
        File saved = new File(UnityPlayerActivity.getImageSavePath(), "9001.png");
        // The download finishes off the test thread, so the test polls until the saved file holds
        // all 24 bytes before it reads them.
        await("the screenshot", () -> saved.length() == png.length);
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));

        File video = new File(UnityPlayerActivity.getDataFilesDir(), "solution-9001.mp4");
        Files.write(video.toPath(), png);
        // deleteVideo takes the absolute path; that same path must then appear among the paths
        // handed to the media scanner.
        UnityPlayerActivity.deleteVideo(video.getAbsolutePath());
        assertFalse(video.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));

        File videos = new File(UnityPlayerActivity.getVideoSavePath());
        File cached = new File(videos, "cached.mp4");
        File nested = new File(videos, "part/chunk.bin");
        nested.getParentFile().mkdirs();
        Files.write(cached.toPath(), png);
        Files.write(nested.toPath(), png);
        // Clearing may finish later, so the test waits for an empty listing; the nested part/
        // folder must go as well, while the videos folder itself stays.
        UnityPlayerActivity.clearVideoCacheFile();
        await("the cleared videos", () -> videos.list().length == 0);
        assertTrue(videos.isDirectory());

        // DiskCache: a value comes back as written; a "<save time>-<seconds> " header bounds its life.
        DiskCache cache = DiskCache.getInstance(activity, "files-test");
        // JSON goes in and getAsJSONObject parses it back.
        cache.put("level", new JSONObject().put("vid", "7"));
        assertEquals("7", cache.getAsJSONObject("level").getString("vid"));
        // Inner and trailing newlines survive the round trip unchanged.
        cache.put("lines", "first\nsecond\n");
        assertEquals("first\nsecond\n", cache.getAsString("lines"));
        // The value was saved now with a 600 s life, so it is still live, and only the JSON after
        // the space is returned.
        cache.put("fresh", System.currentTimeMillis() + "-600 {\"vid\":\"8\"}");
        assertEquals("8", cache.getAsJSONObject("fresh").getString("vid"));
        // The value was saved 61 s ago with a 60 s life, so it is 1 s past its end: the read gives
        // null, and the file named by the key's hashCode must be gone too.
        cache.put("stale", (System.currentTimeMillis() - 61000) + "-60 {\"vid\":\"9\"}");
        assertNull(cache.getAsString("stale"));
        assertFalse(new File(activity.getCacheDir(), "files-test/" + "stale".hashCode()).exists());

        // A full cache makes room by its oldest value, after a lookup of a key it never held.
        DiskCache bounded = DiskCache.getInstance(new File(activity.getCacheDir(), "bounded"), 10, 100);
        // Its first count of the (empty) folder ends.
        Thread.sleep(100);
        // A miss on a key that was never stored comes first; the eviction that follows must still
        // work after it.
        assertNull(bounded.getAsString("never stored"));
        // The short pauses give a, b and c distinct save times, so "oldest" means a.
        Thread.sleep(5);
        bounded.put("a", "1234");
        Thread.sleep(5);
        bounded.put("b", "1234");
        // Making room ends (in a worker, so that a fault fails the test rather than hangs it).
        Executors.newSingleThreadExecutor().submit(() -> bounded.put("c", "1234")).get(10, TimeUnit.SECONDS);
        // Storing c made room by dropping a, the oldest, while b and c stay readable.
        assertNull(bounded.getAsString("a"));
        assertEquals("1234", bounded.getAsString("b"));
        assertEquals("1234", bounded.getAsString("c"));
    }
}
