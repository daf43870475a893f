// Stand-in for the binder side of the Samsung IAP app's service interface: the service extends
// it, and asInterface gives the interface of a service bound in this process (null otherwise).
package com.inapp.service.connector;

import android.os.Binder;
import android.os.IBinder;

public abstract class IapConnectorStub extends Binder implements IapConnector {
    static final String DESCRIPTOR = "com.inapp.service.connector.IapConnector";

    public IapConnectorStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IapConnector asInterface(IBinder binder) {
        return binder == null ? null : (IapConnector) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
