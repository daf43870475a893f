/*
 * Two maps keyed by SKU, one for product details and one for owned purchases; adding an entry with
 * a SKU already present replaces the old one.
 */
package com.elsaren.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The owned purchases and the product details that a query loaded.
 */
public class IabInventory {
    private final Map<String, IabSkuDetails> skuMap = new HashMap<>();
    private final Map<String, IabPurchase> purchaseMap = new HashMap<>();

    public IabSkuDetails getSkuDetails(String sku) { return skuMap.get(sku); }
    public IabPurchase getPurchase(String sku) { return purchaseMap.get(sku); }
    public boolean hasPurchase(String sku) { return purchaseMap.containsKey(sku); }
    public void erasePurchase(String sku) { purchaseMap.remove(sku); }
    public void addPurchase(IabPurchase purchase) { purchaseMap.put(purchase.getSku(), purchase); }
    void addSkuDetails(IabSkuDetails details) { skuMap.put(details.getSku(), details); }

    /** The SKUs whose details were loaded. */
    public Set<String> getAllSkus() { return skuMap.keySet(); }

    /**
     * A new list on each call, unlike getAllSkus, which returns the map's live key set.
     */
    public List<IabPurchase> getAllPurchases() { return new ArrayList<>(purchaseMap.values()); }
}
