/*
 * Wraps one Play BillingClient. The constructor builds it and starts the first connection, and
 * posts onBillingClientSetupFinished once setup reports OK. Purchase flows, SKU detail queries,
 * owned-purchase queries and consumes all pass through executeServiceRequest, which runs them at
 * once while serviceConnected is set and otherwise reconnects first. Flow results and
 * owned-purchase queries both reach the listener's onPurchasesUpdated, and consume results reach
 * onConsumeFinished. After destroy nulls the client, later requests are silently dropped.
 */
package com.alralor.sim.game.savecats.iap.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drives the Play billing client for the activity: connects on creation, queries SKU details and
 * owned purchases, starts purchase flows and consumes purchases. Results reach the
 * BillingUpdatesListener; a cancelled or failed purchase flow is reported as an empty list.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * The response code until the client's setup has finished.
     */
    private static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private final Activity activity;
    private final BillingUpdatesListener updatesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tokens handed to consumeAsync that have not come back with an error. A successfully consumed
     * token stays here, so if a later query reports the same purchase, it is not consumed twice by
     * this manager.
     */
    private final Set<String> tokensToBeConsumed = new HashSet<>();
    private BillingClient billingClient;
    /**
     * Set only by a setup callback that returns OK and cleared on disconnect;
     * executeServiceRequest reads it to decide whether to reconnect first.
     */
    private boolean serviceConnected;
    /**
     * Holds the most recent setup response code, OK or not, and stays -1 until the first setup
     * callback arrives.
     */
    private int billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        this.activity = activity;
        this.updatesListener = updatesListener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        // The setup-finished callback runs only when setup returns OK. On a failed setup the
        // listener is never told, and getBillingClientResponseCode holds the failure code instead.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Posted, so the caller has stored this manager before the listener asks for it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BillingManager.this.updatesListener.onBillingClientSetupFinished();
                    }
                });
            }
        });
    }

    /**
     * Each call registers a fresh state listener. onConnected runs only on OK, so a request queued
     * behind a failed setup is dropped, not retried. A null onConnected just connects.
     */
    private void startServiceConnection(final Runnable onConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Stored before the OK check, so failure codes are visible through
                // getBillingClientResponseCode too.
                billingClientResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    serviceConnected = true;
                    if (onConnected != null) {
                        onConnected.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared here. The next request through executeServiceRequest is
                // what starts a new connection.
                serviceConnected = false;
            }
        });
    }

    /**
     * Runs the request now when connected, else after connecting again. Does nothing once
     * destroyed.
     */
    private void executeServiceRequest(Runnable request) {
        if (billingClient == null) {
            return;
        }
        // A request made before the first setup has finished also sees false here and starts
        // another connection.
        if (serviceConnected) {
            request.run();
        } else {
            startServiceConnection(request);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // An OK response with a null list is treated like a failure and reported as an empty list.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            updatesListener.onPurchasesUpdated(purchases);
        } else {
            // Cancelled or failed: nothing was bought.
            updatesListener.onPurchasesUpdated(new ArrayList<Purchase>());
        }
    }

    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(skuId).setType(billingType).build();
                // The returned launch code is ignored; the outcome arrives later through
                // onPurchasesUpdated.
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList).setType(itemType).build();
                // The caller's listener is invoked by the billing client directly, not through
                // BillingUpdatesListener.
                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    /**
     * Reports the owned in-app purchases to the listener; a failed query reports nothing.
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                // A null result or a non-OK code leaves the listener without any call at all.
                if (result != null && result.getResponseCode() == BillingClient.BillingResponse.OK) {
                    List<Purchase> purchases = result.getPurchasesList();
                    updatesListener.onPurchasesUpdated(purchases != null ? purchases : new ArrayList<Purchase>());
                }
            }
        });
    }

    /**
     * Consumes the purchase once; a token already being consumed or consumed is not sent again.
     */
    public void consume(final String purchaseToken) {
        // For example, consume("t1") called twice before a response sends "t1" once. If that
        // consume fails, "t1" is removed, and a later consume("t1") sends it again.
        if (tokensToBeConsumed.contains(purchaseToken)) {
            return;
        }
        tokensToBeConsumed.add(purchaseToken);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(int responseCode, String token) {
                        if (responseCode != BillingClient.BillingResponse.OK) {
                            // Not consumed: a later query may try again.
                            tokensToBeConsumed.remove(purchaseToken);
                        }
                        // Called on both success and failure, with the token the client reports
                        // back.
                        updatesListener.onConsumeFinished(token, responseCode);
                    }
                });
            }
        });
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    /**
     * After this, requests are dropped. A consume call made afterwards still adds its token to
     * tokensToBeConsumed, so that token is never sent by this manager.
     */
    public void destroy() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
    }
}
