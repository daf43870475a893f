/*
 * Loads the user's purchased Samsung items in the background and, on success, replaces
 * SamsungStore.purchases with them and sets inboxLoaded. onPreExecute must run first because it
 * creates the list that the query fills, and each result string becomes a StoredPurchase.
 */
package com.elsaren;

import android.os.AsyncTask;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

final class PurchasedItemsTask extends AsyncTask {
  private ArrayList<StoredPurchase> purchasedItems = null;

  public PurchasedItemsTask() {}
  
  private Boolean queryPurchases() {
    try {
      final BillingHelper billingHelper = SamsungStore.billingHelper;
      final Date date = new Date();
      // The date range runs from a fixed start day up to today, formatted as yyyyMMdd; the other
      // arguments are passed through as given.
      final Bundle purchases = billingHelper.queryPurchasedItems("10", 1, 15, "20130101", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date));
      // A nonzero status or a missing list still returns true with nothing collected, so
      // onPostExecute only sets inboxLoaded.
      if (purchases.getInt("STATUS_CODE") == 0) {
        final ArrayList<String> stringArrayList = purchases.getStringArrayList("RESULT_LIST");
        if (stringArrayList != null) {
          for (final String str : stringArrayList) {
            final StoredPurchase storedPurchase = new StoredPurchase(str);
            purchasedItems.add(storedPurchase);
            final String s = "Samsung: Found purchased IAP item: " + storedPurchase.getItemId() + ", " + storedPurchase.getItemName();
          } 
        } 
      } 
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } 
    return true;
  }
  
  protected final Object doInBackground(final Object[] array) {
    return queryPurchases();
  }
  
  protected final void onPostExecute(final Object o) {
    if ((Boolean) o) {
      try {
        // An empty result leaves the previous purchases in place rather than clearing them.
        if (purchasedItems != null && purchasedItems.size() > 0) {
          SamsungStore.purchases.clear();
          SamsungStore.purchases.addAll(purchasedItems);
        } 
        SamsungStore.inboxLoaded = true;
      } catch (Exception e) {
        e.printStackTrace();
      } 
    }
  }
  
  protected final void onPreExecute() {
    super.onPreExecute();
    this.purchasedItems = new ArrayList<StoredPurchase>();
  }
}
