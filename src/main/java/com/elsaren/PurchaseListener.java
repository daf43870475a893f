package com.elsaren;

/**
 * Forwards each purchase outcome to native code and clears its pendingPurchases entry.
 */
final class PurchaseListener
implements com.elsaren.billing.IabPurchaseListener {


	@Override
	public final void onIabPurchaseFinished(com.elsaren.billing.IabResult result, com.elsaren.billing.IabPurchase purchase) {
		String msg = "IAB: Purchase operation finished: " + result + ", purchase: " + purchase;
		int ID = result.getResponse();
		if (result.isFailure())
		{
			// Map lookup gives null when no entry exists, and that null is passed on as the
			// product ID.
			String productID = IAPGooglePlay.pendingPurchases.get(ID);
			String err = "IAB: Error purchasing ID:" + ID + " (" + productID + ") result=" + result;
			IAPGooglePlay.NativeTransactionCancelled(productID);
			IAPGooglePlay.pendingPurchases.remove(ID);
			return;
		}

		// The purchase is added to the inventory before native code is notified.
		IAPGooglePlay.inventory.addPurchase(purchase);
		com.elsaren.billing.IabSkuDetails detail = IAPGooglePlay.getSkuDetails(purchase.getSku());
		String desc;
		// Products with no cached details send an empty currency string.
		if (detail != null)
			desc = detail.getCurrency();
		else
			desc = "";

		IAPGooglePlay.NativeItemPurchased(purchase.getSku(), purchase.getOrderId(), purchase.getToken(), purchase.getOriginalJson(), desc);
		IAPGooglePlay.pendingPurchases.remove(ID);
	}
}
