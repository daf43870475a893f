package com.elsaren;

/**
 * On a successful setup billing is supported and initialized, and the owned purchases are loaded
 * through the inventory listener. On failure both flags stay false.
 */
final class SetupFinishedListener implements com.elsaren.billing.IabSetupListener
{
  @Override
  public final void onIabSetupFinished(com.elsaren.billing.IabResult result)
  {
    if (result.isFailure() || IAPGooglePlay.helper == null)
    {
      String msg = "IAB: Problem setting up in-app billing: " + result;
      return;
    }
    IAPGooglePlay.billingSupported = true;
    IAPGooglePlay.initialized = true;
    IAPGooglePlay.helper.queryInventoryAsync(null, IAPGooglePlay.inventoryListener);
  }
}
