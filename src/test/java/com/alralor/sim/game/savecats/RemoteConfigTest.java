/*
 * Puts a flag into the server's config, starts the app and calls getConfigString with ten fixed
 * values and a force-update of "0". The first call returns null while the load runs in the
 * background, so the test polls with await until a JSON string comes back. It then reads the
 * newest request to CachedMessageRequest's path and checks that each value went out under its own
 * parameter name.
 */
package com.alralor.sim.game.savecats;

import com.alralor.sim.game.savecats.service.CachedMessageRequest;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.server.GameServer;
import standin.server.SdkServerHooks;

import static com.alralor.sim.game.savecats.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** getConfigString(...) loads the remote config once and answers it on later calls. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void getConfigString() throws Exception {
        GameServer server = TestSupport.server();
        SdkServerHooks.putConfig(server, "remote_config_flag", "on");
        TestSupport.startApp();

        // Nothing is loaded yet, so the first call returns null at once instead of blocking until
        // the load ends.
        assertNull(config("0"));
        await("the config", () -> config("0") != null);
        assertEquals("on", new JSONObject(config("0")).getString("remote_config_flag"));

        List<GameServer.Received> requests = TestSupport.requests(CachedMessageRequest.requestPath);
        // Only the newest request is checked, since earlier tests in the same process may have
        // sent their own to this path.
        Map<String, String> params = requests.get(requests.size() - 1).params;
        assertEquals("1.1.3", params.get("upg"));
        assertEquals("12", params.get("lvl"));
        assertEquals("0", params.get("dad"));
        assertEquals("2", params.get("adf"));
        assertEquals("3", params.get("adi"));
        assertEquals("4", params.get("acp"));
        assertEquals("5", params.get("ack"));
        assertEquals("6", params.get("pmt"));
        assertEquals("7", params.get("pct"));
        assertEquals("8", params.get("lpl"));
    }

    private static String config(String forceUpdate) {
        return UnityPlayerActivity.getConfigString("1.1.3", "12", "0", "2", "3", "4", "5", "6", "7", "8", forceUpdate);
    }
}
