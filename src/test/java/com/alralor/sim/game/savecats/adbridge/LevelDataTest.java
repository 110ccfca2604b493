/*
 * Sets versioned level data on the server, has LevelBridge fetch it for "home", and polls until
 * getLevelData returns it. Requests are counted from before this test's first one: the first names
 * version "0" and the second names the kept "41". Once the server moves to 42, a direct
 * LevelConfigRequest.fetch is compared with the kept copy.
 */
package com.alralor.sim.game.savecats.adbridge;

import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.service.LevelConfigRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.GameServer;
import standin.server.SdkServerHooks;

import static com.alralor.sim.game.savecats.TestSupport.await;
import static org.junit.Assert.assertEquals;

/** LevelBridge.requestLevelData fetches the level config, getLevelData answers the kept copy. */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void requestAndGetLevelData() throws Exception {
        GameServer server = TestSupport.server();
        SdkServerHooks.setLevelData(server, "41", "levels", new JSONArray().put(101).put(102));
        TestSupport.startApp();
        // Before any request, the kept copy for "home" is an empty string, which the waits below
        // rely on.
        assertEquals("", LevelBridge.getLevelData("home"));

        int before = TestSupport.requests(LevelConfigRequest.requestPath).size();
        LevelBridge.requestLevelData("home");
        await("the level data", () -> !LevelBridge.getLevelData("home").isEmpty());
        JSONObject data = new JSONObject(LevelBridge.getLevelData("home"));
        assertEquals("41", data.getString("vid"));
        assertEquals(102, data.getJSONArray("levels").getInt(1));
        // With nothing kept, the first request names version "0"; maxl is sent as the fixed value
        // 194.
        assertEquals("0", levelRequests(before).get(0).params.get("vid"));
        assertEquals("194", levelRequests(before).get(0).params.get("maxl"));

        // The next request names the kept version; the server has nothing newer and the copy stays.
        LevelBridge.requestLevelData("home");
        await("the second request", () -> levelRequests(before).size() == 2);
        assertEquals("41", levelRequests(before).get(1).params.get("vid"));
        // The server has nothing newer than 41, so the kept copy stays the same.
        assertEquals(data.toString(), LevelBridge.getLevelData("home"));

        // A newer version: the request's own result has the kept copy's shape.
        SdkServerHooks.setLevelData(server, "42", "levels", new JSONArray().put(103));
        Object live = new LevelConfigRequest(RuntimeEnvironment.getApplication()).fetch();
        // No requestLevelData ran after the server moved to 42, so this equality holds only if
        // fetch also replaced the kept copy.
        assertEquals(LevelBridge.getLevelData("home"), live.toString());
        assertEquals("42", ((JSONObject) live).getString("vid"));
    }

    /** The level config requests since this test's own first one. */
    private static List<GameServer.Received> levelRequests(int before) {
        List<GameServer.Received> all = TestSupport.requests(LevelConfigRequest.requestPath);
        // The list is cut at this test's starting count, so requests from earlier tests are left
        // out of the indexes above.
        return all.subList(before, all.size());
    }
}
