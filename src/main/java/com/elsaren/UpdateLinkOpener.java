/*
 * Opens the update URL held in an ItemListTask's result in a new task, for use as a dialog
 * runnable.
 */
package com.elsaren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class UpdateLinkOpener implements Runnable {
  final ItemListTask itemListTask;
  
  UpdateLinkOpener(final ItemListTask itemListTask) {
    super();
    this.itemListTask = itemListTask;
  }
  
  public final void run() {
    final Intent intent = new Intent();
    // The result is read when the runnable runs, not when it is built, so the task's result must
    // be set by then.
    intent.setData(Uri.parse(this.itemListTask.result.getUpdateUrl()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      AndroidActivity.sActivity.startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      ex.printStackTrace();
    } 
  }
}
