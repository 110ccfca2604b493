/*
 * Checks three NBUtil helpers under Robolectric. The link helpers must start intents with the
 * expected data URIs. The holder activity must open from the application and finish once NBUtil
 * closes it and the main looper has run. The update filter must keep only the matching entries.
 */
package com.google.ads.mediation.facebook;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alralor.sim.game.savecats.TestSupport;
import com.fw.basemodules.animal.LionIRD;
import com.fw.basemodules.update.UpdateConfig.AppEntry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NBUtil's links, the interstitial holder activity and the update list filter. */
@RunWith(RobolectricTestRunner.class)
public class NBUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void linksHolderAndUpdateList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the v parameter survives, as vnd.youtube:abc123, and t=5 is dropped; NEW_TASK is
        // needed because the activity is started from the Application rather than an Activity.
        NBUtil.linkYTV(app, "https://www.youtube.com/watch?v=abc123&t=5");
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals("vnd.youtube:abc123", video.getDataString());
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        NBUtil.linkFBRFP(app);
        assertEquals("fb://notifications", shadowOf(app).getNextStartedActivity().getDataString());

        NBUtil.startEmpActyForFBInter(app);
        Intent holder = shadowOf(app).getNextStartedActivity();
        assertEquals(LionIRD.class.getName(), holder.getComponent().getClassName());
        LionIRD activity = Robolectric.buildActivity(LionIRD.class, holder).setup().get();
        assertFalse(activity.isFinishing());
        // idle() runs whatever the close queued on the main looper, so that isFinishing is checked
        // afterwards.
        NBUtil.closeEmpActyForFBInter();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Only launcher apps installed at a lower version than the entry's are kept.
        String pkg = app.getPackageName();
        // Worked case: if the app is installed at version 1, the entry for 2 is kept, the entry
        // for 1 is dropped, and the absent package is dropped whatever its version.
        int version = app.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        AppEntry newer = new AppEntry(pkg, version + 1);
        List<AppEntry> list = Arrays.asList(newer, new AppEntry(pkg, version), new AppEntry("com.example.absent", 99));
        assertEquals(Arrays.asList(newer), NBUtil.getAPUList(app, list));
    }
}
