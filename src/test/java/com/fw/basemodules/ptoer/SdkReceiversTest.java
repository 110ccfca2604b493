/*
 * Sends the system broadcasts that the SDK's manifest receivers handle and checks their effects.
 * On a package install, CoAIR and FeIR each get PACKAGE_ADDED. Given a pending click in
 * PendingInstallManager's preferences and a record in InstallRecordStore's, one InstallEvent is
 * expected on the EventBus, along with the record's removal, the inst and install events, and,
 * after two seconds, a launch of the game carrying the record's name and extra. On notification
 * clicks, the nid value decides between opening the store page, launching the game and its page,
 * or doing nothing. setUp gives the game a launcher activity so it can be launched.
 */
package com.fw.basemodules.ptoer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.alralor.sim.game.savecats.TestSupport;
import com.fw.basemodules.ad.event.InstallEvent;
import com.fw.basemodules.ad.install.PendingInstallManager;
import com.fw.basemodules.ad.transferflows.data.InstallRecordStore;
import com.fw.basemodules.west.AppleBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import tracking.sdk.core.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's receivers from the manifest: CoAIR and FeIR on a package install, ZnNBR on a
 * click of the SDK's notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkReceiversTest {

    /**
     * The advertised game's package: it names the pending click, the install record and the
     * launched activity.
     */
    private static final String GAME = "com.example.othergame";

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so that tracked-event counts include only this test.
        Tracker.events.clear();
        // The other game is installed with a launcher activity.
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without the launcher filter, the game would have no main activity to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void installOfAnAdvertisedGameIsReportedOnceAndOpensIt() throws Exception {
        // Pending click click-1 for the game; its id is expected back in the InstallEvent.
        app.getSharedPreferences(PendingInstallManager.PREFS, Context.MODE_PRIVATE).edit().putString("click-1", GAME).commit();
        // Record r1 has channel 5, which becomes the reported platform, and offerId, which becomes
        // the extra. Its name and extra go into the launch intent.
        String record = new JSONObject().put("id", "r1").put("pkg", GAME).put("channel", "5").put("offerId", "offer-9")
                .put("type", 100).put("openTime", "2").put("target", GAME).put("name", "promo").put("extra", "x=1").toString();
        app.getSharedPreferences(InstallRecordStore.PREFS, Context.MODE_PRIVATE).edit().putString("r1", record).commit();
        Installs installs = new Installs();
        EventBus.getDefault().register(installs);
        try {
            // The same package is installed twice, yet only one event is expected; the record is
            // gone after the first install.
            installed(GAME);
            installed(GAME);
        } finally {
            // Unregistering in finally keeps this listener off the shared default bus for later
            // tests, even if a send throws.
            EventBus.getDefault().unregister(installs);
        }

        assertEquals(1, installs.events.size());
        assertEquals("click-1", installs.events.get(0).info.id);
        assertTrue(app.getSharedPreferences(InstallRecordStore.PREFS, Context.MODE_PRIVATE).getAll().isEmpty());
        List<String[]> inst = TestSupport.tracked("event", "ad_track", "inst");
        assertEquals(1, inst.size());
        // The fourth element of the tracked inst entry is the ad as JSON.
        JSONObject ad = new JSONObject(inst.get(0)[3]);
        assertEquals(5, ad.getInt("platform"));
        assertEquals("offer-9", ad.getString("extra"));
        assertEquals(1, TestSupport.tracked("event", "ig_float_ads", "install", GAME).size());

        // Nothing starts at once; the launch appears only after the main looper is run two seconds
        // ahead.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GAME, open.getComponent().getPackageName());
        assertEquals("promo", open.getStringExtra("name"));
        assertEquals("x=1", open.getStringExtra("extra"));
    }

    @Test
    public void notificationClicksOpenTheStorePageOrTheGamesPage() {
        // nid 124 with an AppleBean for the game opens the store details page for its package.
        Intent click = new Intent("com.fw.wp.action.ntfclk").putExtra("nid", 124).putExtra("fnda", new AppleBean(GAME));
        app.sendBroadcast(click);
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + GAME), store.getData());
        // A start from a receiver's context needs NEW_TASK, since there is no activity task to
        // join.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, TestSupport.tracked("event", "notification", "fn_notify_click").size());

        // nid 1999 with pkg and key launches the game and then opens its page.
        app.sendBroadcast(new Intent("com.fw.wp.action.ntfclk").putExtra("nid", 1999).putExtra("pkg", GAME).putExtra("key", "levels"));
        ShadowLooper.idleMainLooper();
        // The game is launched, then its page is shown: the last started comes first.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("levels", page.getStringExtra("key"));
        // The page intent carries source 3 alongside the key.
        assertEquals(3, page.getIntExtra("source", 0));
        assertEquals(GAME + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // nid 7 with the same extras starts nothing, so the outcome depends on nid alone.
        app.sendBroadcast(new Intent("com.fw.wp.action.ntfclk").putExtra("nid", 7).putExtra("pkg", GAME).putExtra("key", "levels"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The system tells each of the manifest's PACKAGE_ADDED receivers. */
    private void installed(String packageName) {
        // setClass makes each intent explicit, so each receiver gets its own delivery, as the
        // system sends to every registered receiver.
        for (Class<?> receiver : new Class<?>[]{CoAIR.class, FeIR.class}) {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)).setClass(app, receiver));
        }
        ShadowLooper.idleMainLooper();
    }

    /** Listens on the event bus for the installs the SDK reports. */
    public static class Installs {
        /**
         * A copy-on-write list, so adds from the posting thread and reads in the test do not
         * clash.
         */
        final List<InstallEvent> events = new CopyOnWriteArrayList<>();

        /**
         * This EventBus finds subscriber methods by the name onEvent, so the name must stay as it
         * is.
         */
        public void onEvent(InstallEvent event) {
            events.add(event);
        }
    }
}
