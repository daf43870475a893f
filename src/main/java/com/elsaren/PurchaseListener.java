/*
 * Completes a purchase flow. A failure reports the pending product as cancelled. A success adds
 * the purchase to the shared inventory and reports it, with its currency, to NativeItemPurchased.
 * In both cases the pendingPurchases entry keyed by the result's response code is removed.
 */
package com.elsaren;

final class PurchaseListener
implements com.elsaren.billing.IabPurchaseListener {


	@Override
	public final void onIabPurchaseFinished(com.elsaren.billing.IabResult result, com.elsaren.billing.IabPurchase purchase) {
		String msg = "IAB: Purchase operation finished: " + result + ", purchase: " + purchase;
		int response = result.getResponse();
		if (result.isFailure())
		{
			String productID = IAPGooglePlay.pendingPurchases.get(response);
			String err = "IAB: Error purchasing ID:" + response + " (" + productID + ") result=" + result;
			IAPGooglePlay.NativeTransactionCancelled(productID);
			IAPGooglePlay.pendingPurchases.remove(response);
			return;
		}

		IAPGooglePlay.inventory.addPurchase(purchase);
		com.elsaren.billing.IabSkuDetails detail = IAPGooglePlay.getSkuDetails(purchase.getSku());
		// Currency falls back to an empty string when no SKU details are found for the product.
		String currency;
		if (detail != null)
			currency = detail.getCurrency();
		else
			currency = "";

		IAPGooglePlay.NativeItemPurchased(purchase.getSku(), purchase.getOrderId(), purchase.getToken(), purchase.getOriginalJson(), currency);
		IAPGooglePlay.pendingPurchases.remove(response);
	}
}
