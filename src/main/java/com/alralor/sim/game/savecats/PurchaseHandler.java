/*
 * Receives Google Play Billing callbacks and turns each purchase into a success or failure message
 * for the Unity game. Three non-consumable ids go through verifyPurchase, which saves the unlock
 * and finishes without consuming. Every other id goes through processPurchase, which consumes the
 * token and finishes only when onConsumeFinished finds that token's sku. When the Unity activity
 * has verification enabled, each token is first passed to its verifyIap and the result is handled
 * by callback; repeated tokens are dropped. A pending-query flag, set by beginQuery and cleared on
 * every success or failure message, decides whether an empty update counts as a failure.
 */
package com.alralor.sim.game.savecats;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.alralor.sim.game.savecats.analytics.AnalyticsHelper;
import com.alralor.sim.game.savecats.iap.billing.BillingManager;
import com.alralor.sim.game.savecats.iap.billing.PaymentHost;
import com.alralor.sim.game.savecats.util.AppEventsUtil;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseHandler implements BillingManager.BillingUpdatesListener {
    /**
     * Maps each token sent to consume to its sku, so onConsumeFinished can name the sku. Created
     * lazily in processPurchase.
     */
    private HashMap<String, String> tokenToSku;
    /**
     * Tokens already sent to verification by processPurchase. It is held only in memory, so it
     * drops repeats only within this handler's lifetime.
     */
    private ArrayList<String> verifiedTokens;
    /**
     * Tokens handled by verifyPurchase. Loaded lazily from player prefs under
     * "iap_consumed_tokens" and written back after each add.
     */
    private Set<String> consumedTokens;

    private PaymentHost paymentHost;

    /**
     * Set by a cheating verdict and cleared by a valid one. Both purchase paths share it, and
     * while it is set a verification timeout counts as a failure instead of a success.
     */
    private boolean cheated;

    public PurchaseHandler(PaymentHost paymentHost) {
        this.paymentHost = paymentHost;
    }

    @Override
    public void onBillingClientSetupFinished() {
        paymentHost.notifyBillingManagerReady();
    }

    @Override
    public void onConsumeFinished(String productId, int result) {
        // 消费商品结果返回
        boolean consumeSuccess = (result == 0);
        // Play Billing's OK response code is 0. The first argument serves as the token key into
        // tokenToSku, the same value passed to consume. An unknown token or any non-zero result
        // sends a failure.
        if (consumeSuccess && tokenToSku != null) {
            String sku = tokenToSku.get(productId);
            if (sku != null) {
                finishPurchase(sku);
                return;
            }
        }
        notifyPaymentFailure();
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchaseList) {
        // Each purchase is dispatched and then logged as a "pay" event. A null or empty list
        // counts as a failure only while a query is pending, so an update with no purchases and no
        // pending query sends nothing.
        if (purchaseList != null && purchaseList.size() != 0) {
            for (Purchase purchase : purchaseList) {
                String sku = purchase.b();
                String token = purchase.c();
                if ("remove_ads".equals(sku) || "superior_bundle".equals(sku)
                        || "shop_superior_bundle".equals(sku)) {
                    verifyPurchase(sku, token, purchase.a());
                } else {
                    processPurchase(sku, token, purchase.a());
                }

                AnalyticsHelper.sendRealTimeEvents("pay", sku, purchase.a());
            }
        } else if (queryPending) {
            notifyPaymentFailure();
        }
    }

    private void verifyPurchase(final String sku, final String token, final String orderId) {
        if (!UnityPlayerActivity.sVerifyEnabled) {
            applyPurchase(sku);
            return;
        } else {
            SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
            // The stored set is loaded only on the first call. After that, the in-memory set
            // decides whether a token was already seen, and a repeat returns without any message.
            if (consumedTokens == null) {
                consumedTokens = prefs.getStringSet("iap_consumed_tokens", new HashSet<String>());
            } else {
                if (consumedTokens.contains(token)) {
                    return;
                }
            }
            consumedTokens.add(token);
            prefs.edit().putStringSet("iap_consumed_tokens", consumedTokens).apply();
        }

        AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + '@' + token + '@' + orderId);

        UnityPlayerActivity.sPlayerActivity.verifyIap(sku, token, new IapVerifyCallback() {
            @Override
            public void onVerified(String token, int reason) {
                applyPurchase(sku);
                AnalyticsHelper.sendRealTimeEvents("verification", "valid", sku + '@' + token + '@' + orderId + '@' + reason);

                cheated = false;
            }

            @Override
            public void onTimeout(String token) {
                // A timeout counts as success only when no cheating has been reported since the
                // last valid result and the order id is empty or starts with "GPA". Example: with
                // cheated false, "GPA.1234" applies the purchase; with cheated true, or an id such
                // as "12999", a failure is sent.
                if (!cheated && (TextUtils.isEmpty(orderId) || orderId.startsWith("GPA"))) {
                    applyPurchase(sku);
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", sku + '@' + token + '@' + orderId);
                } else {
                    notifyPaymentFailure();
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", sku + '@' + token + '@' + orderId);
                }
            }

            @Override
            public void onCheating(String token, int reason) {
                notifyPaymentFailure();
                cheated = true;

                AnalyticsHelper.sendRealTimeEvents("verification", "cheating", sku + '@' + token + '@' + orderId + '@' + reason);
            }
        });
    }

    /**
     * Only remove_ads and the two bundle ids change stored state in the Unity activity. Any other
     * sku is still reported as a success.
     */
    public void applyPurchase(final String sku) {
        // 根据sku保存状态
        if ("remove_ads".equals(sku)) {
            UnityPlayerActivity.sPlayerActivity.saveRemoveAds();
        } else if ("superior_bundle".equals(sku) || "shop_superior_bundle".equals(sku)) {
            UnityPlayerActivity.sPlayerActivity.saveSuperiorBundlePurchased();
        }
        finishPurchase(sku);
    }

    public void processPurchase(final String sku, final String token, final String orderId) {
        if (tokenToSku == null) {
            tokenToSku = new HashMap<>();
        }

        // Without verification, the token is mapped to its sku and consumed at once, so success
        // arrives through onConsumeFinished.
        if (!UnityPlayerActivity.sVerifyEnabled) {
            tokenToSku.put(token, sku);
            paymentHost.getBillingManager().consume(token);
            return;
        } else {
            if (verifiedTokens == null) {
                verifiedTokens = new ArrayList<>();
            } else {
                if (verifiedTokens.contains(token)) {
                    return;
                }
            }
            verifiedTokens.add(token);
        }

        AnalyticsHelper.sendRealTimeEvents("verification", "check", sku + '@' + token + '@' + orderId);

        UnityPlayerActivity.sPlayerActivity.verifyIap(sku, token, new IapVerifyCallback() {
            @Override
            public void onVerified(String token, int reason) {
                tokenToSku.put(token, sku);
                paymentHost.getBillingManager().consume(token);
                AnalyticsHelper.sendRealTimeEvents("verification", "valid", sku + '@' + token + '@' + orderId + '@' + reason);

                cheated = false;
            }

            @Override
            public void onTimeout(String token) {
                if (!cheated && (TextUtils.isEmpty(orderId) || orderId.startsWith("GPA"))) {
                    tokenToSku.put(token, sku);
                    paymentHost.getBillingManager().consume(token);

                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_succ", sku + '@' + token + '@' + orderId);
                } else {
                    // The token is consumed even on failure, but without a tokenToSku entry, so
                    // the later onConsumeFinished finds no sku for it and sends another
                    // PaymentFailure.
                    paymentHost.getBillingManager().consume(token);
                    notifyPaymentFailure();
                    AnalyticsHelper.sendRealTimeEvents("verification", "timeout_as_fail", sku + '@' + token + '@' + orderId);
                }
            }

            @Override
            public void onCheating(String token, int reason) {
                paymentHost.getBillingManager().consume(token);
                notifyPaymentFailure();

                AnalyticsHelper.sendRealTimeEvents("verification", "cheating", sku + '@' + token + '@' + orderId + '@' + reason);
                cheated = true;
            }
        });
    }

    /**
     * Set by beginQuery and cleared by endQuery, which every success and failure message also
     * calls.
     */
    private boolean queryPending;

    public void beginQuery() {
        queryPending = true;
    }

    public void endQuery() {
        queryPending = false;
    }

    /**
     * Runs in this order: the Unity success message and query end, then the host's
     * onPurchaseSuccess, then the app event log.
     */
    private void finishPurchase(String sku) {
        notifyPaymentSuccess(sku);
        paymentHost.onPurchaseSuccess(sku);
        AppEventsUtil.logEvent("fb_mobile_achievement_unlocked", "0", "0");
    }

    private void notifyPaymentSuccess(String sku) {
        AnalyticsHelper.sendRealTimeEvents("pay", sku, "consume");
        UnityPlayer.UnitySendMessage("PaymentController(Clone)", "PaymentSuccess", sku);

        endQuery();
    }

    public void notifyPaymentFailure() {
        UnityPlayer.UnitySendMessage("PaymentController(Clone)", "PaymentFailure", "");
        endQuery();
    }

    public interface IapVerifyCallback {
        void onTimeout(String psu);

        void onVerified(String psu, int reason);

        void onCheating(String psu, int reason);
    }
}
