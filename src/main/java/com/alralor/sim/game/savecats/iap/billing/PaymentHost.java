package com.alralor.sim.game.savecats.iap.billing;

/**
 * The screen that owns the BillingManager: PurchaseHandler reaches the manager through it and
 * tells it when billing is ready and when a purchase went through.
 */
public interface PaymentHost {

    BillingManager getBillingManager();

    void notifyBillingManagerReady();

    void onPurchaseSuccess(String sku);
}
