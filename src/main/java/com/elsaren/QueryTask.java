/*
 * Runnable that starts an async product query for the stored SKU list, or skips it while
 * IAPGooglePlay.helper is null; results go to availableProductsListener.
 */
package com.elsaren;

import java.util.List;

final class QueryTask
implements Runnable
{
  private final List<String> skus;

  QueryTask(List<String> skuList)
  {
    this.skus = skuList;
  }

  public final void run()
  {
	  if (IAPGooglePlay.helper != null) {
          IAPGooglePlay.helper.queryInventoryAsync(this.skus, IAPGooglePlay.availableProductsListener);
      }
  }
}
