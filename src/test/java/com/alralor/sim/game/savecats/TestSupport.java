package com.alralor.sim.game.savecats;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.GameServer;

import static org.junit.Assert.fail;

/**
 * What the tests and the start share: the server stand-in with the setting pointing at it, the
 * app started from its manifest, and a wait that runs the main looper while background work ends.
 */
public final class TestSupport {

    private static GameServer server;

    /**
     * Starts the server stand-in once and points savecats.server at it. Call it before the app
     * first starts (from @BeforeClass): the program reads its addresses once.
     */
    public static synchronized GameServer server() throws Exception {
        if (server == null) {
            server = new GameServer();
            server.start();
            System.setProperty("savecats.server", server.url());
        }
        return server;
    }

    /** MyApplication from the manifest, then UnityPlayerActivity created, started and resumed. */
    public static UnityPlayerActivity startApp() {
        UnityPlayer.messages.clear();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, or fails after 30 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The args of the messages sent to Unity with this method name, in order. */
    public static List<String> messages(String method) {
        List<String> args = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                args.add(message[2]);
            }
        }
        return args;
    }
}
