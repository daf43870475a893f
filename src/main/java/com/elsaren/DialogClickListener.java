/*
 * Handles a dialog button press: it runs the optional runnable first, then dismisses the dialog,
 * then finishes the activity if that was requested.
 */
package com.elsaren;

import android.app.Activity;
import android.content.DialogInterface;

final class DialogClickListener
implements DialogInterface.OnClickListener
{
  final BillingHelper owner;
  final Runnable onFinish;
  final boolean finishActivity;
  final Activity activity;

  DialogClickListener(BillingHelper helper, Runnable runnable, boolean finish, Activity ownerActivity)
  {
    this.owner = helper;
    this.onFinish = runnable;
    this.finishActivity = finish;
    this.activity = ownerActivity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.onFinish != null)
      this.onFinish.run();
    // Every button behaves the same way, because the which argument is not read.
    dialog.dismiss();
    if (this.finishActivity)
      this.activity.finish();
  }
}
