/*
 * Finishes the activity passed to the constructor whenever the dialog it listens to is cancelled,
 * such as by the back button.
 */
package com.elsaren;

import android.app.Activity;
import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final BillingHelper owner;
  final Activity activity;

  DialogCancelListener(BillingHelper helper, Activity ownerActivity)
  {
    this.owner = helper;
    this.activity = ownerActivity;
  }

  public final void onCancel(DialogInterface dialog)
  {
    this.activity.finish();
  }
}
