package com.alralor.sim.game.savecats;

import com.android.billingclient.api.BillingHooks;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.alralor.sim.game.savecats.PurchasesTest.awaitDue;
import static com.alralor.sim.game.savecats.PurchasesTest.startWithBilling;
import static com.alralor.sim.game.savecats.TestSupport.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * PurchaseHandler's outcomes of the server check (verify "1"): a token the server refuses is
 * cheating; no answer is a timeout, taken as paid only for a Play order id and never after cheating.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseVerificationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** Later tests start with a store that sells nothing and a user who owns nothing. */
    @After
    public void clearBilling() {
        BillingHooks.clear();
    }

    @Test
    public void refusedAndUnansweredChecks() throws Exception {
        BillingHooks.sell("remove_ads", "inapp", "$1.99");
        BillingHooks.sell("gem_a", "inapp", "$0.99");
        BillingHooks.pay("GPA.2001", "remove_ads", "token-forged-2001");
        BillingHooks.pay("GPA.2002", "gem_a", "token-gem-2002");
        startWithBilling();

        // The server does not know the token: cheating, nothing is unlocked.
        UnityPlayerActivity.payRemoveAds("1");
        awaitDue("PaymentFailure", () -> !messages("PaymentFailure").isEmpty());
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertFalse(MyApplication.instance.getPlayerPrefs().getBoolean("iap_remove_ads_purchased", false));
        assertTrue(MyApplication.instance.getPlayerPrefs().getStringSet("iap_consumed_tokens", null)
                .contains("token-forged-2001"));

        // The SDK's server stops answering its paths (404).
        TestSupport.withApiHost(TestSupport.server().url() + "down/", () -> {
            // No answer after cheating: a failure even for a Play order id; the gems are consumed.
            int failures = messages("PaymentFailure").size();
            UnityPlayerActivity.buyGem("gem_a", "1");
            awaitDue("the gem failure", () -> messages("PaymentFailure").size() > failures);
            awaitDue("the gem consumed", () -> !BillingHooks.owns("token-gem-2002"));
            assertEquals(Collections.emptyList(), messages("PaymentSuccess"));

            // A new screen has not seen cheating: no answer counts as paid only for a Play order.
            BillingHooks.clear();
            BillingHooks.sell("remove_ads", "inapp", "$1.99");
            BillingHooks.sell("gem_b", "inapp", "$0.99");
            BillingHooks.sell("gem_c", "inapp", "$0.99");
            BillingHooks.pay("GPA.3001", "gem_b", "token-gem-3001");
            BillingHooks.pay("ORDER-3002", "gem_c", "token-gem-3002");
            startWithBilling();
            UnityPlayerActivity.buyGem("gem_b", "1");
            awaitDue("the gem_b success", () -> messages("PaymentSuccess").contains("gem_b"));
            UnityPlayerActivity.buyGem("gem_c", "1");
            awaitDue("the gem_c failure", () -> !messages("PaymentFailure").isEmpty());
            awaitDue("gem_c consumed", () -> !BillingHooks.owns("token-gem-3002"));
            assertEquals(Arrays.asList("gem_b"), messages("PaymentSuccess"));
        });
    }
}
