/*
 * Checks how RewardTypeSelector.pickRewardType chooses a reward type from 1 to 5, given the
 * previously shown type and values stored through PreferenceHelper. Before each test the
 * selector's static instance is cleared by reflection, so getInstance builds a new selector on the
 * Robolectric application. The first test pins the fixed pick for a previous type of 0 under
 * several coin and ball settings. The second samples many picks once a notification count is
 * stored, checking that the previous type never repeats and that coins are weighted when the
 * player is short of them.
 */
package com.alralor.sim.game.savecats.notification.reward;

import android.app.Application;

import com.alralor.sim.game.savecats.TestSupport;
import com.alralor.sim.game.savecats.util.PreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * How the daily reward notification picks its reward: coin, scratcher card, ball, spin, chest.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTypeSelectorTest {

    private Application app;
    private RewardTypeSelector selector;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    /** The selector keeps the first application it sees, as in a fresh process. */
    @Before
    public void freshProcess() throws Exception {
        // Nulling the static field makes the next getInstance construct a new selector; without
        // it, a selector made in an earlier test would be reused here.
        Field instance = RewardTypeSelector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        selector = RewardTypeSelector.getInstance(app);
    }

    @Test
    public void firstRewardPrefersCoinThenScratcherCardThenBall() {
        // 299 coins with spending flagged makes the first pick coin (1).
        PreferenceHelper.putInt(app, "last_coin_volume", 299);
        PreferenceHelper.putBoolean(app, "is_cost_coin", true);
        assertEquals(1, selector.pickRewardType(0));
        // After a first reward, with no notification count stored, the next pick falls on spin (4)
        // or chest (5).
        assertSpinOrChest(selector.pickRewardType(1));

        // With 1000 coins and spending still flagged, the first pick moves to the scratcher card
        // (2).
        PreferenceHelper.putInt(app, "last_coin_volume", 1000);
        assertEquals(2, selector.pickRewardType(0));
        assertSpinOrChest(selector.pickRewardType(2));

        // At 300 coins with a new ball use flagged, the first pick is the ball (3), not coin.
        PreferenceHelper.putInt(app, "last_coin_volume", 300);
        PreferenceHelper.putBoolean(app, "is_new_use_ball", true);
        assertEquals(3, selector.pickRewardType(0));
        assertSpinOrChest(selector.pickRewardType(3));
    }

    @Test
    public void laterRewardsNeverRepeatTheLastAndWeighCoinsWhenPoor() {
        // A nonzero count takes the selector off the fixed first-reward order and into random
        // picks.
        PreferenceHelper.putInt(app, "show_reward_notification_count", 1);
        PreferenceHelper.putInt(app, "last_coin_volume", 1001);
        // Each previous type from 1 to 5 is tried 100 times; any repeat or any value outside 1..5
        // fails.
        for (int last = 1; last <= 5; last++) {
            for (int i = 0; i < 100; i++) {
                int type = selector.pickRewardType(last);
                assertNotEquals(last, type);
                assertTrue(type >= 1 && type <= 5);
            }
        }

        // Short of coins after spending some: coin is in the pool twice, 2 in 5 picks.
        PreferenceHelper.putInt(app, "last_coin_volume", 100);
        PreferenceHelper.putBoolean(app, "is_cost_coin", true);
        int coins = 0;
        // With previous type 4 left out, the pool is coin, coin, card, ball, chest, so about 1000
        // × 2/5 = 400 coin picks are expected.
        for (int i = 0; i < 1000; i++) {
            coins += selector.pickRewardType(4) == 1 ? 1 : 0;
        }
        // The window 325..475 allows for sampling spread around 400 but rejects an unweighted
        // 1-in-4 chance, which would give about 250.
        assertTrue("coin picks " + coins, coins > 325 && coins < 475);
    }

    private static void assertSpinOrChest(int type) {
        assertTrue("type " + type, type == 4 || type == 5);
    }
}
