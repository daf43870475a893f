/*
 * Builds a purchase record either by copying a BaseItem or by parsing a JSON string whose keys
 * mirror the item fields, and adds a formatted purchase date and a payment ID.
 */
package com.elsaren;

import android.text.format.DateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoredPurchase extends BaseItem {
	public StoredPurchase(String jsonString) {
		super();
		
		// A missing key or bad JSON prints the stack trace and stops parsing, so later fields keep
		// whatever BaseItem's constructor set; a non-numeric price or date throws
		// NumberFormatException out of the constructor.
		try {
			JSONObject jObject = new JSONObject(jsonString);
			setItemId(jObject.getString("mItemId"));
			setItemName(jObject.getString("mItemName"));
			setItemDesc(jObject.getString("mItemDesc"));
			setItemPrice(Double.parseDouble(jObject.getString("mItemPrice")));
			setCurrencyUnit(jObject.getString("mCurrencyUnit"));
			setItemImageUrl(jObject.getString("mItemImageUrl"));
			setItemDownloadUrl(jObject.getString("mItemDownloadUrl"));
			// mPurchaseDate holds epoch milliseconds as a string, formatted here as year.month.day
			// hours:minutes:seconds.
			this.purchaseDate = DateFormat.format("yyyy.MM.dd hh:mm:ss", Long.parseLong(jObject.getString("mPurchaseDate"))).toString();
			this.paymentId = jObject.getString("mPaymentId");
			setReserved1(jObject.getString("mReserved1"));
			setReserved2(jObject.getString("mReserved2"));
			setType(jObject.getString("mType"));
			setItemPriceString(jObject.getString("mItemPriceString"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public StoredPurchase(BaseItem base) {
		super(base);
	}
	
 	private String purchaseDate;
	private String paymentId;

}
