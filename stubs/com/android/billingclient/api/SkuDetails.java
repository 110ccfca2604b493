/*
 * Stand-in for Play billing's SKU details (com.android.billingclient.api.SkuDetails): a product the
 * store sells, of one SKU type, with its price. Only test code in this package creates one (see
 * BillingClient.skuDetails).
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    /**
     * The SKU.
     */
    public String a() {
        return sku;
    }

    /**
     * The formatted price.
     */
    public String b() {
        return price;
    }

    String getType() {
        return type;
    }
}
