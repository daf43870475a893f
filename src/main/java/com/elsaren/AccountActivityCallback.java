/*
 * Reacts to the bind result: code 0 starts SamsungStore's init task, and any other code shows a
 * failure dialog.
 */
package com.elsaren;

final class AccountActivityCallback
  implements BindResultCallback
{
  public final void onResult(int resultCode)
  {
    if (resultCode == 0){
      SamsungStore.SafeInitTask();  }
    else
      SamsungStore.billingHelper.showDialog(AndroidActivity.sActivity, "In-app purchase", "Failed to bind the in-app purchase service.", false, null);
  }
}
