package com.alralor.sim.game.savecats.iap;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The in-app products whose details (prices) the activity queries, and how many packs a purchase
 * of each adds to the player's "iap_pack_count".
 */
public class IapProducts {

    private static final String[] INAPP_SKUS = {"remove_ads", "superior_bundle", "shop_superior_bundle"};

    public static List<String> getSkuList() {
        return new ArrayList<>(Arrays.asList(INAPP_SKUS));
    }

    /**
     * Every purchased SKU is one pack.
     */
    public static int getPackCount(String sku) {
        return TextUtils.isEmpty(sku) ? 0 : 1;
    }
}
