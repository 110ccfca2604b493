package standin.server;

import org.json.JSONObject;

/**
 * Test helper: what the server stand-in's SDK paths know (gift codes, purchase tokens, remote
 * config, level data).
 */
public final class SdkServerHooks {

    public static void addGiftCode(GameServer server, String code, JSONObject data) {
        synchronized (server) {
            server.giftCodes.put(code, data);
        }
    }

    public static void addPurchase(GameServer server, String token, String productId) {
        synchronized (server) {
            server.purchases.put(token, productId);
        }
    }

    public static void putConfig(GameServer server, String key, Object value) throws Exception {
        synchronized (server) {
            server.config.put(key, value);
        }
    }

    public static void setLevelData(GameServer server, String version, String key, Object value) throws Exception {
        synchronized (server) {
            // Version and data change under one lock, so code holding that lock never sees the new
            // version paired with old level data.
            server.levelVersion = version;
            server.levelData.put(key, value);
        }
    }
}
