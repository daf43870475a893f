// Stand-in for the Play billing service that a phone has installed: it answers IabHelper from a
// catalogue that addProduct fills and answers every buy unpaid: its buy screen says cancelled. So
// the player owns nothing here unless a test of its own puts a signed purchase in owned, which
// the service then lists and consumes.
package host;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class PlayBillingService extends IInAppBillingService.Stub {
    static final Map<String, String> catalogue = new LinkedHashMap<String, String>();
    /** Purchase token to {purchase data, signature}. */
    protected static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

    public static void addProduct(String sku, String title, String description, String price, String currency) throws JSONException {
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                .put("description", description).put("price", price).put("price_currency_code", currency).toString());
    }

    static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
            if (catalogue.containsKey(sku))
                details.add(catalogue.get(sku));
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!catalogue.containsKey(sku))
            return response(4);    // item unavailable
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), BuyScreen.class).putExtra("sku", sku);
        Bundle bundle = response(0);
        // One request code per product: pending intents that differ in their extras alone are one and the same.
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), sku.hashCode(), buy, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;    // 8: item not owned
    }

    /** The store's buy screen: nothing is paid for here, so every buy is cancelled. */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtras(response(1)));
            finish();
        }
    }
}
