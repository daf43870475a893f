/*
 * Processes one Amazon purchase-updates response in the background. Responses for a user other
 * than the current one are rejected; otherwise revoked SKUs are set to false, entitled SKUs are
 * set to true in shared preferences, and every receipt is passed to the store's handleReceipt. On
 * success the response offset is saved under the "offset" key. When the response reports more
 * data, another updates request is started at once from that offset, so results arrive page by
 * page.
 */
package com.elsaren;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

final class AmazonPurchaseUpdatesTask extends AsyncTask {
  final AmazonStore store;
  
  AmazonPurchaseUpdatesTask(final AmazonStore store) {
    super();
    this.store = store;
  }
  
  protected final Object doInBackground(final Object[] array) {
    final PurchaseUpdatesResponse purchaseUpdatesResponse = ((PurchaseUpdatesResponse[])array)[0];
    final SharedPreferences.Editor sharedPreferencesEditor = AmazonStore.getSharedPreferencesEditor();
    final String userId = AmazonStore.getCurrentUserId();
    // A response for a different user returns false before any preference is written, revocations
    // included.
    if (purchaseUpdatesResponse.getUserId().equals(userId)) {
      for (final String str : purchaseUpdatesResponse.getRevokedSkus()) {
        final String s = "Amazon: Revoked Sku:" + str;
        // Revocations are written before the status is checked, so they apply even when the
        // request status is FAILED.
        sharedPreferencesEditor.putBoolean(str, false);
        sharedPreferencesEditor.commit();
      }
    } else {
      return false;
    }
    switch (purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus()) {
      case SUCCESSFUL:
        SubscriptionPeriod subscriptionPeriod = null;
        // Holds every subscription period that shares the latest start date seen so far;
        // subscriptionPeriod is one of them.
        final LinkedList<SubscriptionPeriod> list = new LinkedList<SubscriptionPeriod>();
        for (final Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
          final String sku = receipt.getSku();
          switch (receipt.getItemType()) {
            case ENTITLED:
              sharedPreferencesEditor.putBoolean(sku, true);
              sharedPreferencesEditor.commit();
              break;
            case SUBSCRIPTION:
              // Keep only the periods with the latest start date
              final SubscriptionPeriod receiptPeriod = receipt.getSubscriptionPeriod();
              final Date startDate = receiptPeriod.getStartDate();
              // Example: periods starting on days 3, 5, 5 and then 4 leave the list holding both
              // day-5 periods, and the day-4 period is ignored.
              if (subscriptionPeriod == null || startDate.after(subscriptionPeriod.getStartDate())) {
                list.clear();
                list.add(receiptPeriod);
                subscriptionPeriod = receiptPeriod;
                break;
              }
              if (startDate.equals(subscriptionPeriod.getStartDate())) {
                list.add(receipt.getSubscriptionPeriod());
                break;
              }
              break;
          }
          // Every receipt reaches handleReceipt, including those of types not matched above.
          this.store.handleReceipt(receipt);
        }
        if (subscriptionPeriod != null) {
          final Iterator<SubscriptionPeriod> iterator = list.iterator();
          while (iterator.hasNext()) {
            if (iterator.next().getEndDate() != null) {
              break;
            }
          }
        }
        final Offset offset = purchaseUpdatesResponse.getOffset();
        // The offset is saved only on success, so a failed response keeps the previous offset for
        // the next request.
        sharedPreferencesEditor.putString("offset", offset.toString());
        sharedPreferencesEditor.commit();
        // Pages are fetched one request at a time until isMore reports false.
        if (purchaseUpdatesResponse.isMore()) {
          final String s = "Amazon: Initiating Another Purchase Updates with offset: " + offset.toString();
          PurchasingManager.initiatePurchaseUpdatesRequest(offset);
        }
        return true;
      case FAILED:
        return false;
      default:
        return false;
    }
  }
  
  protected final void onPostExecute(final Object o) {
    super.onPostExecute(o);
  }
}
