package com.elsaren.billing;

/**
 * Hears, on the UI thread, that the inventory query finished.
 */
public interface IabQueryListener {
    void onQueryInventoryFinished(IabResult result, IabInventory inventory);
}
