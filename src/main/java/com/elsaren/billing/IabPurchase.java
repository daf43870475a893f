/*
 * Parses the store's signed purchase JSON once, keeping its order id, product id and purchase
 * token, and holds the JSON text unchanged beside its signature.
 */
package com.elsaren.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned in-app product: the purchase data JSON the store signed, and its signature.
 */
public class IabPurchase {
    private final String orderId;
    private final String sku;
    private final String token;
    private final String originalJson;
    private final String signature;

    /**
     * Throws JSONException when the text is not a JSON object, and optString turns a missing key
     * into an empty string rather than null. The text is kept exactly as given because the
     * signature covers those characters.
     */
    public IabPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.token = json.optString("purchaseToken");
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOrderId() { return orderId; }
    public String getSku() { return sku; }
    public String getToken() { return token; }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
