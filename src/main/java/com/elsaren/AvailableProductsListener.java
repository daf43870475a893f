/*
 * Receives the result of an available-products query and forwards each SKU's details to
 * IAPGooglePlay. On failure nothing is stored. On success each SKU's details are cached in the
 * static skuDetails map, and its name, description, price and currency go to NativeFoundIAP.
 */
package com.elsaren;

import java.util.Iterator;

final class AvailableProductsListener implements com.elsaren.billing.IabQueryListener
{
  AvailableProductsListener()
  {
  }

  @Override
  public final void onQueryInventoryFinished(com.elsaren.billing.IabResult result, com.elsaren.billing.IabInventory inventory)
  {
    if (result.isFailure())
    {
      String str = "IAB: Failed to query available purchases: " + result;
      return;
    }
    Iterator<String> iterator = inventory.getAllSkus().iterator();
    // The loop ends only through the return when the iterator runs out.
    while (true)
    {
      if (!iterator.hasNext())
        return;
      String productID = iterator.next();
      String test = "IAB: Got Product: " + productID;
      String name = inventory.getSkuDetails(productID).getName();
      String desc = inventory.getSkuDetails(productID).getDescription();
      String price = inventory.getSkuDetails(productID).getPrice();
      String curr = inventory.getSkuDetails(productID).getCurrency();

      IAPGooglePlay.skuDetails.put(productID, inventory.getSkuDetails(productID));
      IAPGooglePlay.NativeFoundIAP(productID, name, desc, price, curr);
    }
  }
}
