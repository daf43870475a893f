package com.elsaren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class UpdateLinkOpener implements Runnable {
  final ItemListTask updateInfo;
  
  UpdateLinkOpener(final ItemListTask updateInfo) {
    super();
    this.updateInfo = updateInfo;
  }
  
  public final void run() {
    final Intent intent = new Intent();
    intent.setData(Uri.parse(this.updateInfo.result.getUpdateUrl()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      AndroidActivity.sActivity.startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      ex.printStackTrace();
    } 
  }
}
