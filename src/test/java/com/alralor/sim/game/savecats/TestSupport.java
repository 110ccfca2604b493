package com.alralor.sim.game.savecats;

import com.fw.basemodules.AdSettings;
import com.fw.basemodules.SdkSettings;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.server.GameServer;
import tracking.sdk.core.Tracker;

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

    /**
     * The start of a new process: the login, which is sent and kept once a process, goes again.
     * An earlier test class may have started the app in this one.
     */
    public static UnityPlayerActivity launch() throws Exception {
        Field sent = LoginLogActivity.class.getDeclaredField("isSentLogin");
        sent.setAccessible(true);
        sent.set(null, false);
        return startApp();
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

    /** The requests the server stand-in got to this path, in order. */
    public static List<GameServer.Received> requests(String path) {
        List<GameServer.Received> found = new ArrayList<>();
        for (GameServer.Received request : server.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The hits Tracker recorded that begin with these values, in order. */
    public static List<String[]> tracked(String... start) {
        List<String[]> hits = new ArrayList<>();
        for (String[] event : Tracker.events) {
            if (event.length >= start.length && Arrays.asList(event).subList(0, start.length).equals(Arrays.asList(start))) {
                hits.add(event);
            }
        }
        return hits;
    }

    /** What a test runs while the SDK's base address points elsewhere. */
    public interface Body {
        void run() throws Exception;
    }

    /** Runs body with the SDK's base address pointed at apiHost, then points it back. */
    public static void withApiHost(String apiHost, Body body) throws Exception {
        SdkSettings settings = AdSettings.getInstance(null).getSettings();
        String kept = settings.apiHost;
        settings.apiHost = apiHost;
        try {
            body.run();
        } finally {
            settings.apiHost = kept;
        }
    }

    /**
     * A process holds one application, but each test gets its own and the earlier ones stay
     * registered on the event bus, where they would answer the trigger events with their own state.
     */
    public static void forgetEarlierApplications() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof MyApplication && subscriber != MyApplication.instance) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
    }
}
