/*
 * Finishes a consume request. On success the purchase is erased from the shared inventory, and its
 * SKU, order ID and token go to NativeItemConsumed. On failure only the SKU goes to
 * NativeConsumeFailed.
 */
package com.elsaren;

final class ConsumeListener
    implements com.elsaren.billing.IabConsumeListener
{

    @Override
    public final void onConsumeFinished(com.elsaren.billing.IabPurchase purchase, com.elsaren.billing.IabResult result) {
        String msg = "IAB: Consumption finished. Purchase: " + purchase + ", result: " + result;
        if (result.isSuccess())
        {
            IAPGooglePlay.inventory.erasePurchase(purchase.getSku());
            IAPGooglePlay.NativeItemConsumed(purchase.getSku(), purchase.getOrderId(), purchase.getToken());  
        } else {
            String err = "Error while consuming: " + result;
            IAPGooglePlay.NativeConsumeFailed(purchase.getSku());
        }
    }
    
}
