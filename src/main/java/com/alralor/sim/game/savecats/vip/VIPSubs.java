package com.alralor.sim.game.savecats.vip;

/**
 * The player's VIP subscription, held by UnityPlayerActivity.
 */
public class VIPSubs {
}
