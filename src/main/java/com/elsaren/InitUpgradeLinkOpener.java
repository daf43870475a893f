/*
 * Opens the update URL held in SamsungStore.initResult from the shared activity; InitTask supplies
 * it as the dialog runnable when an upgrade is required.
 */
package com.elsaren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class InitUpgradeLinkOpener implements Runnable {
  final InitTask initTask;
  
  InitUpgradeLinkOpener(final InitTask initTask) {
    super();
    this.initTask = initTask;
  }
  
  public final void run() {
    final Intent intent = new Intent();
    intent.setData(Uri.parse(SamsungStore.initResult.getUpdateUrl()));
    // NEW_TASK starts the target activity in a task of its own.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      AndroidActivity.sActivity.startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      ex.printStackTrace();
    } 
  }
}
