/*
 * Parses a purchase-verification JSON reply into string fields, of which only paymentId and status
 * are exposed.
 */
package com.elsaren;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemResponse {
  private String itemId;
  private String itemName;
  private String itemDesc;
  private String paymentAmount;
  private String paymentId;
  private String purchaseDate;
  private String status;
  
  public ItemResponse(final String s) {
    super();
    try {
      final JSONObject jsonObject = new JSONObject(s);
      // Keys are read in this order, and a missing key or bad JSON throws. That throw leaves this
      // field and every later one null; for example, a missing purchaseDate leaves paymentId,
      // paymentAmount and status null.
      this.itemId = jsonObject.getString("itemId");
      this.itemName = jsonObject.getString("itemName");
      this.itemDesc = jsonObject.getString("itemDesc");
      this.purchaseDate = jsonObject.getString("purchaseDate");
      this.paymentId = jsonObject.getString("paymentId");
      this.paymentAmount = jsonObject.getString("paymentAmount");
      this.status = jsonObject.getString("status");
    } catch (JSONException ex) {
      ex.printStackTrace();
    } 
  }
  
  public final String getPaymentId() {
    return this.paymentId;
  }
  
  public final String getStatus() {
    return this.status;
  }
}
