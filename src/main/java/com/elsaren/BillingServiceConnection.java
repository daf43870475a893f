/*
 * Links a bound in-app purchase service to its BillingHelper. On connect it stores the connector
 * interface and sets the helper's bound flag. It then reports 0 to the optional callback, or 2 if
 * the binder yielded no interface.
 */
package com.elsaren;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.inapp.service.connector.IapConnectorStub;

final class BillingServiceConnection
  implements ServiceConnection
{
  final BillingHelper owner;
  final BindResultCallback callback;

  BillingServiceConnection(BillingHelper helper, BindResultCallback bindResultCallback)
  {
    this.owner = helper;
    this.callback = bindResultCallback;
  }

  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.owner.iapConnector = IapConnectorStub.asInterface(binder);
    if (this.owner.iapConnector != null)
    {
      this.owner.bound = true;
      if (this.callback != null)
        this.callback.onResult(0);
      return;
    }
    this.owner.bound = false;
    if (this.callback != null)
      this.callback.onResult(2);
  }

  public final void onServiceDisconnected(ComponentName name)
  {
    // Only the connector is cleared on disconnect, and the bound flag keeps its value.
    this.owner.iapConnector = null;
  }
}
