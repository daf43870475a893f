/*
 * Initialises Samsung in-app billing. doInBackground stores the helper's result in
 * SamsungStore.initResult, and onPostExecute reads its status code on the UI thread to set
 * initDone or initFailed, the flags that FoundIapFinder polls.
 */
package com.elsaren;

import android.os.AsyncTask;

public final class InitTask extends AsyncTask {
  protected InitTask() {}

  private static Boolean initStore() {
    try {
      // Any exception, including one from a null billingHelper, becomes a false result so that
      // onPostExecute takes the failure branch.
      SamsungStore.initResult = SamsungStore.billingHelper.initIap();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      final String s = "Samsung: Error in InitTask: " + e.getMessage();
      return false;
    } 
  }
  
  protected final Object doInBackground(final Object[] array) {
    return initStore();
  }
  
  protected final void onPostExecute(final Object o) {
    if ((Boolean) o) {
      // Code 0 counts as success and -1001 leads to the upgrade dialog; any other code marks init
      // as failed.
      if (SamsungStore.initResult.getStatusCode() == 0) {
        SamsungStore.initDone = true;
        SamsungStore.onInitSucceeded();
      } else if (SamsungStore.initResult.getStatusCode() == -1001) {
        // Neither flag is set in this branch; the dialog's InitUpgradeLinkOpener opens the update
        // URL from initResult.
        SamsungStore.billingHelper.showDialog(AndroidActivity.sActivity, "In-app purchase", "In-app Purchase upgrade is required.\n\n" + SamsungStore.initResult.getMessage(), true, new InitUpgradeLinkOpener(this));
      } else {
        SamsungStore.initFailed = true;
        SamsungStore.billingHelper.showDialog(AndroidActivity.sActivity, "In-app purchase", "Failed to initialize the in-app purchase.", false, null);
        final String s = "Samsung: IAP init failed: " + SamsungStore.initResult.getMessage();
      }
    } else {
      SamsungStore.initFailed = true;
      SamsungStore.billingHelper.showDialog(AndroidActivity.sActivity, "In-app purchase", "Failed to initialize the in-app purchase.", false, null);
    }
  }
  
  protected final void onPreExecute() {
    super.onPreExecute();
  }
}
