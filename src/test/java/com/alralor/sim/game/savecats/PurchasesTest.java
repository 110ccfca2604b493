package com.alralor.sim.game.savecats;

import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingHooks;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.server.GameServer;
import standin.server.SdkServerHooks;

import static com.alralor.sim.game.savecats.TestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Unity's buy/pay/subscribe calls, the SKU prices, the server check and the purchase flags. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** Later tests start with a store that sells nothing and a user who owns nothing. */
    @After
    public void clearBilling() {
        BillingHooks.clear();
    }

    /**
     * Like TestSupport.await, but runs only the main looper's due tasks: the clock stands still,
     * so the purchase check's 5 s fallback fires only when a test moves the clock.
     */
    static void awaitDue(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app and waits until billing is ready (the store's prices have arrived). */
    static UnityPlayerActivity startWithBilling() throws Exception {
        UnityPlayerActivity activity = TestSupport.startApp();
        awaitDue("billing ready", () -> UnityPlayerActivity.getSkuPrice("remove_ads") != null);
        return activity;
    }

    @Test
    public void buyPayAndSubscribe() throws Exception {
        GameServer server = TestSupport.server();
        BillingHooks.sell("remove_ads", "inapp", "$1.99");
        BillingHooks.sell("superior_bundle", "inapp", "$4.99");
        BillingHooks.sell("hint_pack_5", "inapp", "$0.99");
        BillingHooks.pay("GPA.1001", "superior_bundle", "token-bundle-1001");
        BillingHooks.pay("GPA.1002", "hint_pack_5", "token-hint-1002");
        SdkServerHooks.addPurchase(server, "token-hint-1002", "hint_pack_5");
        startWithBilling();
        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();

        assertEquals("$1.99", UnityPlayerActivity.getSkuPrice("remove_ads"));
        assertEquals("$4.99", UnityPlayerActivity.getSkuPrice("superior_bundle"));
        // Only the app's own product list is priced.
        assertNull(UnityPlayerActivity.getSkuPrice("hint_pack_5"));

        // Sold but not paid: the flow fails.
        UnityPlayerActivity.payRemoveAds("0");
        awaitDue("PaymentFailure", () -> messages("PaymentFailure").size() == 1);
        assertEquals("PaymentController(Clone)", UnityPlayer.messages.stream()
                .filter(m -> m[1].equals("PaymentFailure")).findFirst().get()[0]);
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertFalse(prefs.getBoolean("iap_remove_ads_purchased", false));

        // Paid, verify "0": no server check, the bundle flag is kept.
        int checks = checks(server).length;
        UnityPlayerActivity.paySuperiorBundle("0");
        awaitDue("the bundle", () -> messages("PaymentSuccess").contains("superior_bundle"));
        assertTrue(UnityPlayerActivity.isSuperiorBundleUnlocked());
        assertTrue(prefs.getBoolean("iap_superior_bundle_purchased", false));
        assertEquals(checks, checks(server).length);

        // Paid, verify "1": the server checks the token, then the hint pack is consumed.
        UnityPlayerActivity.buyHint("hint_pack_5", "1");
        awaitDue("the hints", () -> messages("PaymentSuccess").contains("hint_pack_5"));
        GameServer.Received[] after = checks(server);
        assertEquals(checks + 1, after.length);
        assertEquals("hint_pack_5", after[checks].params.get("productId"));
        assertEquals("token-hint-1002", after[checks].params.get("productToken"));
        assertFalse(BillingHooks.owns("token-hint-1002"));
        assertTrue(BillingHooks.owns("token-bundle-1001"));
        assertEquals(2, prefs.getInt("iap_pack_count", 0));

        // A subscription the store does not sell fails.
        UnityPlayerActivity.startSubscription("vip_weekly");
        awaitDue("the second PaymentFailure", () -> messages("PaymentFailure").size() == 2);
        assertEquals(Arrays.asList("superior_bundle", "hint_pack_5"), messages("PaymentSuccess"));
    }

    static GameServer.Received[] checks(GameServer server) {
        return server.requests().stream().filter(r -> r.path.endsWith("product/googlePurchasesCheck"))
                .toArray(GameServer.Received[]::new);
    }
}
