package com.elsaren;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Amazon Appstore purchases: the observer that the purchasing SDK answers, handing each answer to
 * its task, and the static entry points that the engine calls. Entitlements and the purchase
 * updates offset are kept in the current user's SharedPreferences.
 */
public class AmazonStore extends BasePurchasingObserver {

	static AmazonStore store = null;
	static HashMap<String, Item> mSkuMap = new HashMap<String, Item>();
	/**
	 * Purchase request id to the SKU asked for.
	 */
	static HashMap<String, String> requestIds = new HashMap<String, String>();
	private static String currentUserId = null;

	AmazonStore(Context context) {
		super(context);
	}

	static String getCurrentUserId() {
		return currentUserId;
	}

	static void setCurrentUserId(String userId) {
		currentUserId = userId;
	}

	static SharedPreferences getSharedPreferencesForCurrentUser() {
		return AndroidActivity.sActivity.getSharedPreferences(currentUserId, Context.MODE_PRIVATE);
	}

	static SharedPreferences.Editor getSharedPreferencesEditor() {
		return getSharedPreferencesForCurrentUser().edit();
	}

	static Item getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void handleReceipt(Receipt receipt) {
		String message = "Amazon: Handled receipt: " + receipt;
	}

	//
	// Answers of the SDK
	//

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		PurchasingManager.initiateGetUserIdRequest();
	}

	/**
	 * Learns the user and restores their purchases from the offset kept for them.
	 */
	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
			setCurrentUserId(response.getUserId());
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(
					getSharedPreferencesForCurrentUser().getString("offset", Offset.BEGINNING.toString())));
		}
	}

	@Override
	public void onItemDataResponse(ItemDataResponse response) {
		new AmazonItemDataTask(this).execute(response);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		new AmazonPurchaseTask(this).execute(new PurchaseResponse[] { response });
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		new AmazonPurchaseUpdatesTask(this).execute(new PurchaseUpdatesResponse[] { response });
	}

	//
	// Entry points called by the engine
	//

	static void initStore() {
		store = new AmazonStore(AndroidActivity.sActivity);
		PurchasingManager.registerObserver(store);
	}

	static void getProductDetails(String[] skus) {
		PurchasingManager.initiateItemDataRequest(new HashSet<String>(Arrays.asList(skus)));
	}

	static void purchaseItem(String sku) {
		requestIds.put(PurchasingManager.initiatePurchaseRequest(sku), sku);
	}

	static boolean isProductPurchased(String sku) {
		return currentUserId != null && getSharedPreferencesForCurrentUser().getBoolean(sku, false);
	}

	//
	// Native methods
	//

	static native void FoundIAP(String sku, String type, String title, String description, String price);

	static native void ItemPurchased(String sku, String receipt, String price);

	static native void TransactionCancelled(String sku);
}
