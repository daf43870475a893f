/*
 * Handles one Amazon purchase response off the main thread. It first compares the response's user
 * with the stored current user, then branches on the request status. Successful and
 * already-entitled purchases are reported through AmazonStore.ItemPurchased with the price from
 * cached item details, and entitlements are stored as true in shared preferences under their SKU.
 * Failed or invalid-SKU requests are reported as cancelled for the SKU that AmazonStore.requestIds
 * maps from the request ID.
 */
package com.elsaren;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

final class AmazonPurchaseTask extends AsyncTask {
  final AmazonStore store;
  
  AmazonPurchaseTask(final AmazonStore store) {
    super();
    this.store = store;
  }
  
  protected final Object doInBackground(final Object[] array) {
    // Only the first element is read, and the array passed in must be a PurchaseResponse[] for
    // this cast to succeed.
    final PurchaseResponse purchaseResponse = ((PurchaseResponse[])array)[0];
    final String userId = AmazonStore.getCurrentUserId();
    // A different user is signed in: switch to them and refresh their purchases
    if (!purchaseResponse.getUserId().equals(userId)) {
      AmazonStore.setCurrentUserId(purchaseResponse.getUserId());
      // Updates resume from the offset saved in the preferences file named after the new user, or
      // from the beginning when none was saved.
      PurchasingManager.initiatePurchaseUpdatesRequest(Offset.fromString(AndroidActivity.sActivity.getSharedPreferences(AmazonStore.getCurrentUserId(), Context.MODE_PRIVATE).getString("offset", Offset.BEGINNING.toString())));
    }
    final SharedPreferences.Editor sharedPreferencesEditor = AmazonStore.getSharedPreferencesEditor();
    Boolean result = false;
    switch (purchaseResponse.getPurchaseRequestStatus()) {
      case SUCCESSFUL:
        final Receipt receipt = purchaseResponse.getReceipt();
        // The price stays an empty string when no cached details exist for the SKU.
        final Item skuDetails = AmazonStore.getSkuDetails(receipt.getSku());
        String price = "";
        if (skuDetails != null) {
          price = skuDetails.getPrice();
        }
        switch (receipt.getItemType()) {
          case CONSUMABLE:
            AmazonStore.ItemPurchased(receipt.getSku(), receipt.toString(), price);
            break;
          case ENTITLED:
            AmazonStore.ItemPurchased(receipt.getSku(), receipt.toString(), price);
            // Only entitlements are persisted, so consumables carry no ownership flag and can be
            // bought again.
            sharedPreferencesEditor.putBoolean(receipt.getSku(), true);
            sharedPreferencesEditor.commit();
            break;
        }
        // This runs for every successful receipt, whatever its item type, after the native
        // callback.
        this.store.handleReceipt(purchaseResponse.getReceipt());
        result = true;
        break;
      case ALREADY_ENTITLED:
        final String requestId = purchaseResponse.getRequestId();
        // This status carries no receipt to read, so the SKU is recovered from
        // AmazonStore.requestIds by request ID.
        final Item entitledSkuDetails = AmazonStore.getSkuDetails(AmazonStore.requestIds.get(requestId));
        String entitledPrice = "";
        if (entitledSkuDetails != null) {
          entitledPrice = entitledSkuDetails.getPrice();
        }
        AmazonStore.ItemPurchased(AmazonStore.requestIds.get(requestId), null, entitledPrice);
        sharedPreferencesEditor.putBoolean(AmazonStore.requestIds.get(requestId), true);
        sharedPreferencesEditor.commit();
        // Returning here means handleReceipt is not called for already-entitled items.
        return true;
      case FAILED:
        final String s = "Amazon: Purchase request failed, requestID: " + purchaseResponse.getRequestId();
        // Cancellation is reported only when the request ID maps to a SKU.
        if (AmazonStore.requestIds.get(purchaseResponse.getRequestId()) != null) {
          final String skuMessage = "Amazon: Failed purchase for Sku: " + AmazonStore.requestIds.get(purchaseResponse.getRequestId());
          AmazonStore.TransactionCancelled(AmazonStore.requestIds.get(purchaseResponse.getRequestId()));
        }
        return false;
      case INVALID_SKU:
        final String invalidSkuMessage = "Amazon: Invalid Sku for request " + AmazonStore.requestIds.get(purchaseResponse.getRequestId());
        // Unlike FAILED, this reports cancellation without checking the map entry, and then falls
        // through to return false.
        AmazonStore.TransactionCancelled(AmazonStore.requestIds.get(purchaseResponse.getRequestId()));
        break;
    }
    return result;
  }
  
  protected final void onPostExecute(final Object o) {
    super.onPostExecute(o);
  }
}
