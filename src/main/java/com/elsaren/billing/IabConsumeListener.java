package com.elsaren.billing;

/**
 * Hears, on the UI thread, that the consume finished.
 */
public interface IabConsumeListener {
    void onConsumeFinished(IabPurchase purchase, IabResult result);
}
