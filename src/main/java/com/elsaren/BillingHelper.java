package com.elsaren;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;

import com.inapp.service.connector.IapConnector;

/**
 * Works with the Samsung IAP app: checks that it is installed and has a Samsung account, binds its
 * service, asks it for init, the item list and the purchased items, and shows the store's dialogs.
 */
final class BillingHelper
{
  static final String IAP_PACKAGE = "com.sec.android.iap";
  static final String ACCOUNT_TYPE = "com.osp.app.signin";

  Context context;
  int mode = 0;
  IapConnector iapConnector = null;
  boolean bound = false;

  BillingHelper(Context context)
  {
    this.context = context;
  }

  static boolean isIapInstalled(Context context)
  {
    try
    {
      context.getPackageManager().getPackageInfo(IAP_PACKAGE, 0);
      return true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  static boolean isAccountSetUp(Context context)
  {
    return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
  }

  /**
   * Binds the IAP app's service; the callback hears 0 once it is bound, 2 when it cannot be.
   */
  void bindIapService(BindResultCallback callback)
  {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(IAP_PACKAGE, IAP_PACKAGE + ".service.IAPService"));
    if (!context.bindService(intent, new BillingServiceConnection(this, callback), Context.BIND_AUTO_CREATE))
      callback.onResult(2);
  }

  IapResult initIap() throws RemoteException
  {
    return new IapResult(iapConnector.init(mode));
  }

  Bundle getItemList(String itemType) throws RemoteException
  {
    return iapConnector.getItemList(mode, context.getPackageName(), SamsungStore.itemGroupId, 1, 100, itemType);
  }

  Bundle queryPurchasedItems(String itemType, int startNum, int endNum, String startDate, String endDate) throws RemoteException
  {
    return iapConnector.getItemsInbox(context.getPackageName(), SamsungStore.itemGroupId, itemType, startNum, endNum, startDate, endDate);
  }

  /**
   * One-button dialog: the button runs onClick, closes, then finishes the activity when asked;
   * cancelling finishes the activity.
   */
  void showDialog(Activity activity, String title, String message, boolean finishActivity, Runnable onClick)
  {
    new AlertDialog.Builder(activity)
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton(android.R.string.ok, new DialogClickListener(this, onClick, finishActivity, activity))
      .setOnCancelListener(new DialogCancelListener(this, activity))
      .show();
  }
}
