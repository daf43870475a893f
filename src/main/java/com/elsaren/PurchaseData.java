package com.elsaren;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment result that the Samsung payment screen returns as JSON: the item bought, its payment
 * and purchase ids, and the URL where the purchase is verified.
 */
final class PurchaseData extends BaseItem {
	private String paymentId;
	private String purchaseId;
	private String verifyUrl;

	/**
	 * Malformed or missing JSON leaves every field unset.
	 */
	PurchaseData(String jsonString) {
		if (jsonString == null)
			return;
		try {
			JSONObject json = new JSONObject(jsonString);
			read(json);
			paymentId = json.optString("mPaymentId");
			purchaseId = json.optString("mPurchaseId");
			verifyUrl = json.optString("mVerifyUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	String getPaymentId() { return paymentId; }
	String getPurchaseId() { return purchaseId; }
	String getVerifyUrl() { return verifyUrl; }
}
