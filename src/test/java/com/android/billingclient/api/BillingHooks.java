package com.android.billingclient.api;

/**
 * Test helper: fills the billing stand-in's store, the user's payments and clears what earlier
 * tests left there.
 */
public final class BillingHooks {

    /** The store sells nothing and the user owns and pays nothing. */
    public static void clear() {
        BillingClient.skuDetails.clear();
        BillingClient.purchases.clear();
        BillingClient.payments.clear();
    }

    public static void sell(String sku, String type, String price) {
        BillingClient.skuDetails.add(new SkuDetails(sku, type, price));
    }

    /** The user pays for the next purchase flow of sku with this order and token. */
    public static void pay(String orderId, String sku, String token) {
        BillingClient.payments.add(new Purchase(orderId, sku, token));
    }

    /** Whether the user still owns a purchase with this token (consumed ones leave). */
    public static boolean owns(String token) {
        for (Purchase purchase : BillingClient.purchases) {
            if (purchase.c().equals(token)) {
                return true;
            }
        }
        return false;
    }
}
