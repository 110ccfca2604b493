/*
 * Stand-in for the Play billing client (com.android.billingclient.api.BillingClient, the shape of
 * its 1.x versions). It answers unpaid: the store sells nothing (no SKU details), the user owns
 * nothing, and a purchase flow reports a failure to the PurchasesUpdatedListener: ITEM_UNAVAILABLE
 * for a SKU the store does not sell, ITEM_ALREADY_OWNED for one owned, else BILLING_UNAVAILABLE
 * (the user cannot pay). Only test code in this package may fill the store, the owned purchases
 * and the payments a flow completes with. Results reach the listeners later on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /**
     * Test hook: the products the store sells. Empty by default.
     */
    static final List<SkuDetails> skuDetails = new CopyOnWriteArrayList<>();

    /**
     * Test hook: the purchases the user owns. Empty by default; a consumed purchase leaves it.
     */
    static final List<Purchase> purchases = new CopyOnWriteArrayList<>();

    /**
     * Test hook: the payments the user makes in purchase flows. A flow for a sold SKU completes
     * with the first payment of that SKU, which then leaves this list and is owned. Empty by
     * default, so no flow completes.
     */
    static final List<Purchase> payments = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns OK when the flow starts (the SKU is sold and not owned), else the error; either way
     * the outcome goes to the PurchasesUpdatedListener.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        int launchCode;
        int resultCode;
        Purchase payment = null;
        if (!ready) {
            launchCode = resultCode = BillingResponse.SERVICE_UNAVAILABLE;
        } else if (findSkuDetails(params.sku, params.type) == null) {
            launchCode = resultCode = BillingResponse.ITEM_UNAVAILABLE;
        } else if (findOwned(params.sku) != null) {
            launchCode = resultCode = BillingResponse.ITEM_ALREADY_OWNED;
        } else {
            launchCode = BillingResponse.OK;
            payment = takePayment(params.sku);
            if (payment != null) {
                purchases.add(payment);
                resultCode = BillingResponse.OK;
            } else {
                resultCode = BillingResponse.BILLING_UNAVAILABLE;
            }
        }
        final int code = resultCode;
        final List<Purchase> bought = payment != null ? Collections.singletonList(payment) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(code, bought);
                }
            }
        });
        return launchCode;
    }

    /**
     * The owned purchases of skuType. A purchase's type is that of the store's product for its SKU,
     * in-app when the store does not list it.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_UNAVAILABLE, null);
        }
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            SkuDetails details = findSkuDetails(purchase.b(), null);
            String type = details != null ? details.getType() : SkuType.INAPP;
            if (TextUtils.equals(type, skuType)) {
                owned.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code;
        final List<SkuDetails> found;
        if (!ready) {
            code = BillingResponse.SERVICE_UNAVAILABLE;
            found = null;
        } else {
            code = BillingResponse.OK;
            found = new ArrayList<>();
            for (SkuDetails details : skuDetails) {
                if (params.skus.contains(details.a()) && TextUtils.equals(details.getType(), params.type)) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(code, found);
            }
        });
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        int resultCode = BillingResponse.ITEM_NOT_OWNED;
        if (!ready) {
            resultCode = BillingResponse.SERVICE_UNAVAILABLE;
        } else {
            for (Purchase purchase : purchases) {
                if (TextUtils.equals(purchase.c(), purchaseToken)) {
                    purchases.remove(purchase);
                    resultCode = BillingResponse.OK;
                    break;
                }
            }
        }
        final int code = resultCode;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    /**
     * A null type matches any type.
     */
    private static SkuDetails findSkuDetails(String sku, String type) {
        for (SkuDetails details : skuDetails) {
            if (TextUtils.equals(details.a(), sku) && (type == null || TextUtils.equals(details.getType(), type))) {
                return details;
            }
        }
        return null;
    }

    private static Purchase findOwned(String sku) {
        for (Purchase purchase : purchases) {
            if (TextUtils.equals(purchase.b(), sku)) {
                return purchase;
            }
        }
        return null;
    }

    private static synchronized Purchase takePayment(String sku) {
        for (Purchase payment : payments) {
            if (TextUtils.equals(payment.b(), sku)) {
                payments.remove(payment);
                return payment;
            }
        }
        return null;
    }
}
