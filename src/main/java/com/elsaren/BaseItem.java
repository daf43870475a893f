/*
 * Holds one Samsung IAP item as plain fields. read fills them from a JSON object whose keys are
 * the field names with an "m" prefix, and the copy constructor copies every field, so a subclass
 * such as PurchaseData can be built from the fields that read filled. Only id, name, description
 * and price string can be read back; every field has a setter.
 */
package com.elsaren;

import org.json.JSONObject;

/**
 * A Samsung IAP item as the IAP app describes it.
 */
public class BaseItem {
	private String itemId;
	private String itemName;
	private String itemDesc;
	/**
	 * A boxed Double; after read it is never null, since optDouble yields NaN when the key is
	 * missing or not a number.
	 */
	private Double itemPrice;
	private String itemPriceString;
	private String currencyUnit;
	private String itemImageUrl;
	private String itemDownloadUrl;
	private String reserved1;
	private String reserved2;
	private String type;

	public BaseItem() {
	}

	/**
	 * Copies every field one by one; String and Double are immutable, so the copy shares no
	 * changeable state with base.
	 */
	public BaseItem(BaseItem base) {
		itemId = base.itemId;
		itemName = base.itemName;
		itemDesc = base.itemDesc;
		itemPrice = base.itemPrice;
		itemPriceString = base.itemPriceString;
		currencyUnit = base.currencyUnit;
		itemImageUrl = base.itemImageUrl;
		itemDownloadUrl = base.itemDownloadUrl;
		reserved1 = base.reserved1;
		reserved2 = base.reserved2;
		type = base.type;
	}

	/**
	 * Reads the item fields of the IAP app's JSON; missing ones are left empty.
	 */
	void read(JSONObject json) {
		itemId = json.optString("mItemId");
		itemName = json.optString("mItemName");
		itemDesc = json.optString("mItemDesc");
		// Gives NaN, not zero, when mItemPrice is absent, so a missing price can be told apart
		// from a free item.
		itemPrice = json.optDouble("mItemPrice");
		itemPriceString = json.optString("mItemPriceString");
		currencyUnit = json.optString("mCurrencyUnit");
		itemImageUrl = json.optString("mItemImageUrl");
		itemDownloadUrl = json.optString("mItemDownloadUrl");
		reserved1 = json.optString("mReserved1");
		reserved2 = json.optString("mReserved2");
		type = json.optString("mType");
	}

	/**
	 * Price as a number, currency, URLs, reserved fields and type have no getter in this class.
	 */
	public String getItemId() { return itemId; }
	public String getItemName() { return itemName; }
	public String getItemDesc() { return itemDesc; }
	public String getItemPriceString() { return itemPriceString; }

	public void setItemId(String itemId) { this.itemId = itemId; }
	public void setItemName(String itemName) { this.itemName = itemName; }
	public void setItemDesc(String itemDesc) { this.itemDesc = itemDesc; }
	public void setItemPrice(Double itemPrice) { this.itemPrice = itemPrice; }
	public void setItemPriceString(String itemPriceString) { this.itemPriceString = itemPriceString; }
	public void setCurrencyUnit(String currencyUnit) { this.currencyUnit = currencyUnit; }
	public void setItemImageUrl(String itemImageUrl) { this.itemImageUrl = itemImageUrl; }
	public void setItemDownloadUrl(String itemDownloadUrl) { this.itemDownloadUrl = itemDownloadUrl; }
	public void setReserved1(String reserved1) { this.reserved1 = reserved1; }
	public void setReserved2(String reserved2) { this.reserved2 = reserved2; }
	public void setType(String type) { this.type = type; }
}
