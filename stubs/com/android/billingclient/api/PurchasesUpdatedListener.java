/*
 * Stand-in for Play billing's purchase listener (com.android.billingclient.api.
 * PurchasesUpdatedListener): the outcome of a purchase flow. The purchases are null on failure.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
