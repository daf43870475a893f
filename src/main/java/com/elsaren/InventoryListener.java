/*
 * Handles the purchased-items query. On failure the previous IAPGooglePlay.inventory stays in
 * place. On success the loop walks every purchase and then publishes this inventory as
 * IAPGooglePlay.inventory.
 */
package com.elsaren;

import java.util.Iterator;

final class InventoryListener implements com.elsaren.billing.IabQueryListener
{
  InventoryListener()
  {
  }

  @Override
  public final void onQueryInventoryFinished(com.elsaren.billing.IabResult result, com.elsaren.billing.IabInventory inventory)
  {
    if (result.isFailure())
    {
      String failMsg = "IAB: Failed to query purchased items: " + result;
      return;
    }
    Iterator<com.elsaren.billing.IabPurchase> iterator = inventory.getAllPurchases().iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        // Other listeners then read and change this shared inventory: they add new purchases and
        // erase consumed SKUs.
        IAPGooglePlay.inventory = inventory;
        return;
      }
      String purchaseMsg = "IAB: Existing purchase for item: " + iterator.next().getSku();
    }
  }
}
