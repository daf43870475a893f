// Stand-in for the Samsung IAP app's service that a phone has installed: init answers initStatus
// and the item list comes from a catalogue that addItem fills. Its payment screen answers every
// payment unpaid, so the inbox holds no purchase unless a test of its own calls addToInbox. Its
// account and payment screens are com.sec.android.iap.activity.
package host;

import android.os.Bundle;

import com.inapp.service.connector.IapConnectorStub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungIapService extends IapConnectorStub {
    public static int initStatus = 0;
    static final List<JSONObject> items = new ArrayList<JSONObject>();
    static final List<JSONObject> inbox = new ArrayList<JSONObject>();

    public static void addItem(String itemId, String name, String description, double price, String type) throws JSONException {
        items.add(new JSONObject().put("mItemId", itemId).put("mItemName", name).put("mItemDesc", description)
                .put("mItemPrice", price).put("mItemPriceString", "$" + price).put("mCurrencyUnit", "$")
                .put("mItemImageUrl", "").put("mItemDownloadUrl", "").put("mReserved1", "").put("mReserved2", "")
                .put("mType", type));
    }

    /** Puts a catalogue item bought under paymentId in the inbox. */
    protected static void addToInbox(String itemId, String paymentId) throws JSONException {
        for (JSONObject item : items)
            if (item.getString("mItemId").equals(itemId))
                inbox.add(new JSONObject(item.toString()).put("mPaymentId", paymentId)
                        .put("mPurchaseDate", String.valueOf(System.currentTimeMillis())));
    }

    static Bundle answer(int status, String error, List<JSONObject> list, String itemType, int startNum, int endNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("STATUS_CODE", status);
        bundle.putString("ERROR_STRING", error);
        ArrayList<String> result = new ArrayList<String>();
        for (JSONObject item : list)
            if ("10".equals(itemType) || itemType.equals(item.optString("mType")))
                result.add(item.toString());
        bundle.putStringArrayList("RESULT_LIST", new ArrayList<String>(result.subList(Math.min(startNum - 1, result.size()), Math.min(endNum, result.size()))));
        return bundle;
    }

    @Override
    public Bundle init(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("STATUS_CODE", initStatus);
        bundle.putString("ERROR_STRING", initStatus == 0 ? "" : "Init failed");
        if (initStatus == -1001)
            bundle.putString("IAP_UPGRADE_URL", "samsungapps://ProductDetail/com.sec.android.iap");
        return bundle;
    }

    @Override
    public Bundle getItemList(int mode, String packageName, String itemGroupId, int startNum, int endNum, String itemType) {
        return answer(0, "", items, itemType, startNum, endNum);
    }

    @Override
    public Bundle getItemsInbox(String packageName, String itemGroupId, String itemType, int startNum, int endNum, String startDate, String endDate) {
        return answer(0, "", inbox, itemType, startNum, endNum);
    }
}
