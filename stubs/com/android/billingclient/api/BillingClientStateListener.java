/*
 * Stand-in for Play billing's connection listener (com.android.billingclient.api.
 * BillingClientStateListener).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
