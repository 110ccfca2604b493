/*
 * Exercises CachedMessageRequest.request, which sends key/value parameters to requestPath and
 * returns the server's JSON answer as the name of a NameMessage. The first call goes to the live
 * GameServer, with a config value put there through SdkServerHooks. The second call runs with the
 * API host pointed at a down/ prefix, where the server fails, and the earlier live answer is
 * expected to come back from the cache.
 */
package com.alralor.sim.game.savecats.service;

import android.app.Application;

import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.proto.SaveProto.NameMessage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.GameServer;
import standin.server.SdkServerHooks;

import static org.junit.Assert.assertEquals;

/**
 * The request framework's two paths: a live 2xx answer read by parseJson (the shift of 15 undone)
 * and kept; when the server fails, the kept answer comes back through parseLegacyJson.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedMessageRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void liveAnswerThenCachedAnswer() throws Exception {
        GameServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        SdkServerHooks.putConfig(server, "cached_request_value", 17);

        // The trailing "pct" has no value, and the sent request carries only lvl, so an unpaired
        // last key is not sent.
        NameMessage live = new CachedMessageRequest(app).request("lvl", "3", "pct");
        JSONObject answer = new JSONObject(live.getName());
        assertEquals(1, answer.getInt("result"));
        assertEquals(17, answer.getJSONObject("config").getInt("cached_request_value"));
        // Requests accumulate over the whole run, so the last one recorded belongs to this call.
        List<GameServer.Received> requests = TestSupport.requests(CachedMessageRequest.requestPath);
        GameServer.Received sent = requests.get(requests.size() - 1);
        assertEquals("3", sent.params.get("lvl"));
        assertEquals(1, sent.params.size());

        // Requests under the down/ prefix still reach the server but fail, so the answer must come
        // from what the live call kept.
        TestSupport.withApiHost(server.url() + "down/", () -> {
            NameMessage cached = new CachedMessageRequest(app).request("lvl", "4");
            assertEquals(live.getName(), cached.getName());
        });
        requests = TestSupport.requests("down/" + CachedMessageRequest.requestPath);
        // A recorded lvl of 4 shows the request was really sent before the cached answer was used.
        assertEquals("4", requests.get(requests.size() - 1).params.get("lvl"));
    }
}
