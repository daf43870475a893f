package com.elsaren.billing;

/**
 * Hears, on the UI thread, that the setup finished.
 */
public interface IabSetupListener {
    void onIabSetupFinished(IabResult result);
}
