package com.elsaren.billing;

/**
 * Hears, on the UI thread, that the purchase flow finished; purchase is null on failure.
 */
public interface IabPurchaseListener {
    void onIabPurchaseFinished(IabResult result, IabPurchase purchase);
}
