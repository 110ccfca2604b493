package com.alralor.sim.game.savecats;

import com.android.billingclient.api.BillingHooks;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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

    @Test
    public void eachCheckEndsOnceByItsAnswerOrItsFallback() throws Exception {
        BillingHooks.sell("remove_ads", "inapp", "$1.99");
        BillingHooks.sell("gem_a", "inapp", "$0.99");
        BillingHooks.sell("gem_b", "inapp", "$0.99");
        BillingHooks.pay("GPA.4001", "remove_ads", "token-4001");
        BillingHooks.pay("GPA.4002", "gem_a", "token-4002");
        BillingHooks.pay("GPA.4003", "gem_b", "token-4003");
        startWithBilling();
        // A server that answers each check (404, no answer) only when the test lets it.
        AtomicInteger checks = new AtomicInteger();
        Semaphore answers = new Semaphore(0);
        MockWebServer slow = new MockWebServer();
        slow.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                checks.incrementAndGet();
                answers.acquire();
                return new MockResponse().setResponseCode(404);
            }
        });
        slow.start();
        TestSupport.withApiHost(slow.url("/").toString(), () -> {
            UnityPlayerActivity.payRemoveAds("1");
            awaitDue("the first check", () -> checks.get() == 1);
            UnityPlayerActivity.buyGem("gem_a", "1");
            awaitDue("the second check queued", () -> !TestSupport.tracked("event", "verification", "check",
                    "gem_a@token-4002@GPA.4002").isEmpty());

            // The first answer comes within its 5 s; the second check still has its own fallback.
            answers.release();
            awaitDue("the second check", () -> checks.get() == 2);
            assertEquals(Arrays.asList("remove_ads"), messages("PaymentSuccess"));
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(1, TestSupport.tracked("event", "verification", "timeout_as_succ", "gem_a@token-4002@GPA.4002").size());
            awaitDue("the gems by the fallback", () -> messages("PaymentSuccess").contains("gem_a"));

            // Its answer after the fallback reports nothing more; the next check waits for it.
            answers.release();
            UnityPlayerActivity.buyGem("gem_b", "1");
            answers.release();
            awaitDue("the next check's end", () -> messages("PaymentSuccess").contains("gem_b")
                    || !messages("PaymentFailure").isEmpty());
            assertEquals(Arrays.asList("remove_ads", "gem_a", "gem_b"), messages("PaymentSuccess"));
            assertEquals(1, TestSupport.tracked("event", "verification", "timeout_as_succ", "gem_a@token-4002@GPA.4002").size());
            assertEquals(Collections.emptyList(), messages("PaymentFailure"));
        });
        slow.shutdown();
    }
}
