/*
 * Parses one product's listing JSON, mapping productId, title, description, price and
 * price_currency_code onto sku, name, description, price and currency.
 */
package com.elsaren.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store lists them.
 */
public class IabSkuDetails {
    private final String sku;
    private final String name;
    private final String description;
    private final String price;
    private final String currency;

    /**
     * Throws JSONException for text that is not a JSON object, and any absent field reads as an
     * empty string through optString.
     */
    public IabSkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        this.sku = json.optString("productId");
        this.name = json.optString("title");
        this.description = json.optString("description");
        this.price = json.optString("price");
        this.currency = json.optString("price_currency_code");
    }

    public String getSku() { return sku; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
    public String getCurrency() { return currency; }
}
