/*
 * Stand-in for Play billing's consume listener (com.android.billingclient.api.
 * ConsumeResponseListener).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
