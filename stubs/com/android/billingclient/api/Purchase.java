/*
 * Stand-in for Play billing's purchase (com.android.billingclient.api.Purchase): an order of one
 * SKU with its purchase token. Only the billing stand-in and test code in this package create one.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String orderId;
    private final String sku;
    private final String purchaseToken;

    Purchase(String orderId, String sku, String purchaseToken) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    /**
     * The order id.
     */
    public String a() {
        return orderId;
    }

    /**
     * The SKU bought.
     */
    public String b() {
        return sku;
    }

    /**
     * The purchase token.
     */
    public String c() {
        return purchaseToken;
    }

    public static class PurchasesResult {

        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
