/*
 * Runnable that opens the Samsung IAP app's product page through a view intent; any failure to
 * start the activity is printed and ignored.
 */
package com.elsaren;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the Samsung IAP app's page in the Samsung store.
 */
final class StoreUpdateOpener implements Runnable {
  final BillingHelper owner;

  StoreUpdateOpener(final BillingHelper owner) {
    super();
    this.owner = owner;
  }

  public final void run() {
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + BillingHelper.IAP_PACKAGE));
    // The new-task flag lets the intent start even when the activity's own task is not the target.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      AndroidActivity.sActivity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
