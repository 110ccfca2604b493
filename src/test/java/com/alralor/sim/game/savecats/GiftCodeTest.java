/*
 * Checks verifyGiftCode end to end against the test server. A registered code answers with code 0
 * and its reward data, and an unknown code answers 1. Both answers reach Unity as
 * OnGiftCodeVerificationCallback messages sent to GameMaster(Clone). The sent code is checked in
 * the server's request log. When the host gives no answer, an empty OnGiftCodeVerificationError
 * goes out instead and no callback is added.
 */
package com.alralor.sim.game.savecats;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.server.GameServer;
import standin.server.SdkServerHooks;

import static com.alralor.sim.game.savecats.TestSupport.await;
import static com.alralor.sim.game.savecats.TestSupport.messages;
import static org.junit.Assert.assertEquals;

/** verifyGiftCode(code) and the answer Unity gets. */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void verifyGiftCode() throws Exception {
        GameServer server = TestSupport.server();
        // This JSON comes back as the answer's data object.
        SdkServerHooks.addGiftCode(server, "CATS-GIFT-42", new JSONObject().put("reward", "gems").put("count", 50));
        TestSupport.startApp();

        UnityPlayerActivity.verifyGiftCode("CATS-GIFT-42");
        UnityPlayerActivity.verifyGiftCode("NO-SUCH-CODE");
        // Both requests end off the test thread, so the test waits for two answers and then reads
        // them in the order of the calls.
        await("both answers", () -> messages("OnGiftCodeVerificationCallback").size() == 2);
        List<String> answers = messages("OnGiftCodeVerificationCallback");
        JSONObject known = new JSONObject(answers.get(0));
        assertEquals(0, known.getInt("code"));
        assertEquals("gems", known.getJSONObject("data").getString("reward"));
        assertEquals(50, known.getJSONObject("data").getInt("count"));
        assertEquals(1, new JSONObject(answers.get(1)).getInt("code"));
        // Each recorded Unity message is an array holding the target object first and the method
        // name second.
        assertEquals("GameMaster(Clone)", UnityPlayer.messages.stream()
                .filter(m -> m[1].equals("OnGiftCodeVerificationCallback")).findFirst().get()[0]);
        List<GameServer.Received> verifications = TestSupport.requests("cdkey/verify");
        // The latest verify request carries the unknown code as its cdkey parameter.
        assertEquals("NO-SUCH-CODE", verifications.get(verifications.size() - 1).params.get("cdkey"));

        // No answer from the server: the error message.
        TestSupport.withApiHost(server.url() + "down/", () -> {
            UnityPlayerActivity.verifyGiftCode("CATS-GIFT-42");
            await("the error", () -> !messages("OnGiftCodeVerificationError").isEmpty());
        });
        // The error carries an empty string, and the callback count stays at 2.
        assertEquals(Collections.singletonList(""), messages("OnGiftCodeVerificationError"));
        assertEquals(2, messages("OnGiftCodeVerificationCallback").size());
    }
}
