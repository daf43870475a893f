// Stand-in for the Samsung IAP app's service interface, with the calls BillingHelper makes. Each
// answer is a Bundle with STATUS_CODE (0 is success), ERROR_STRING, IAP_UPGRADE_URL when an
// upgrade is required (-1001), and RESULT_LIST, the items as JSON strings.
package com.inapp.service.connector;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IapConnector extends IInterface {
    Bundle init(int mode) throws RemoteException;

    Bundle getItemList(int mode, String packageName, String itemGroupId, int startNum, int endNum, String itemType) throws RemoteException;

    Bundle getItemsInbox(String packageName, String itemGroupId, String itemType, int startNum, int endNum, String startDate, String endDate) throws RemoteException;
}
