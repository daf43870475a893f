/*
 * Shows a Samsung store update dialog, passing a StoreUpdateOpener built on the shared billing
 * helper as its runnable.
 */
package com.elsaren;

final class UpdateDialogRunnable implements Runnable {
  public final void run() {
    final BillingHelper billingHelper = SamsungStore.billingHelper;
    billingHelper.showDialog(AndroidActivity.sActivity, "Store update", "Samsung Store software is not up to date. Please install the free update.", true, new StoreUpdateOpener(billingHelper));
  }
}
