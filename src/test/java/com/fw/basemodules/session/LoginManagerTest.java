package com.fw.basemodules.session;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alralor.sim.game.savecats.TestSupport;
import com.fw.basemodules.device.DeviceUtils2;
import com.fw.basemodules.login.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.GameServer;

import static com.alralor.sim.game.savecats.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LoginManager's server time, check, time window and login screen, against the licence
 * server stand-in, which refuses: the check and the login end refused and the licence stays unpassed.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void checkAndLoginEndRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginManager manager = LoginManager.getInstance();
        // The clock syncs asynchronously, so the comparison waits for it; the check then allows up
        // to 60000 ms (one minute) of skew from the local clock.
        await("the server time", () -> ServerClock.synced);
        assertTrue(Math.abs(ServerClock.currentServerTime() - System.currentTimeMillis()) < 60000);

        // Integer.MIN_VALUE marks "callback not yet run"; the one-element array lets the lambda
        // write a result, since a captured local must be effectively final.
        final int[] check = {Integer.MIN_VALUE};
        manager.fetchUserInfo(code -> check[0] = code);
        await("the check", () -> check[0] != Integer.MIN_VALUE);
        assertEquals(403, check[0]);
        assertEquals("Check Fail!", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isTimeWindowActive());

        // The key is set before openLogin so that the screen starts with it filled in, which is
        // checked on the EditText below.
        manager.setLoginKey("LICENCE-KEY-7");
        manager.openLogin(true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("WITH_VIP_SUBSCRIBE", false));
        // Robolectric only records a started activity, so the activity is built by hand from the
        // captured intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Views are found by position: child 0 of the content root's first child is the key field
        // and child 1 the button that is clicked; reordering that layout breaks these casts.
        ViewGroup layout = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("LICENCE-KEY-7", ((EditText) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(1).performClick();
        await("the login", () -> "Login Fail!".equals(ShadowToast.getTextOfLatestToast()));

        // Only the newest recorded login request is read, so earlier logins to the same path
        // cannot affect the assertions.
        List<GameServer.Received> logins = TestSupport.requests(ApiPaths.getLoginPath());
        JSONObject data = new JSONObject(logins.get(logins.size() - 1).params.get("data"));
        assertEquals("LICENCE-KEY-7", data.getString("verifyCode"));
        assertEquals(DeviceUtils2.getDeviceId(app), data.getString("uniqId"));
        assertFalse(login.isFinishing());
        assertFalse(manager.isLoggedIn());
        assertFalse(manager.isTimeWindowActive());
    }
}
