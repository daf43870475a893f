/*
 * Wraps the Play in-app billing service for one app and its base64 public key. startSetup must
 * connect first, since every other call uses the service field that only onServiceConnected sets;
 * a null service makes the async calls report -1001 and makes launchPurchaseFlow report -1004.
 * launchPurchaseFlow and handleActivityResult share requestCode and purchaseListener, so only one
 * purchase flow can be followed at a time. queryInventoryAsync and verifyPurchase agree on which
 * purchases count: only those whose signature checks against the public key.
 */
package com.elsaren.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing through the Play billing service (API 3): binds the service, loads the owned
 * purchases and product details, starts the store's buy screen and checks the signed answer
 * against the app's public key, and consumes purchases. The asynchronous calls report on the UI
 * thread.
 */
public class IabHelper {
    /**
     * Service response codes that the helper tests for by value; any other service code is passed
     * on as it is.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own codes are negative, so they never equal the service codes 0 and 3 above.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Every service call here passes this type, so only one-time products are queried, bought or
     * consumed.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * The application context is kept, so holding the helper does not keep the activity alive.
     */
    private final Context context;
    private final String publicKey;
    private boolean debugLogging = false;
    private String debugTag = "IabHelper";
    /**
     * Null until onServiceConnected runs; set back to null on disconnect or dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * -1 means no purchase flow is under way; launchPurchaseFlow sets it and handleActivityResult
     * resets it.
     */
    private int requestCode = -1;
    private IabPurchaseListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLogging = enable;
        debugTag = tag;
    }

    /**
     * Binds the billing service and reports whether it supports in-app billing. Without a billing
     * service on the device, setup fails at once.
     */
    public void startSetup(final IabSetupListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Bound explicitly to the Play Store package; bindService requires an explicit intent on
        // newer Android versions.
        intent.setPackage("com.android.vending");
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            // Reported before startSetup returns, and connection stays null, so dispose then has
            // nothing to unbind.
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // Starts as the failure code so that a null interface from asInterface is reported
                // as a failure.
                int response = IABHELPER_REMOTE_EXCEPTION;
                try {
                    if (service != null)
                        response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (Exception e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // The listener hears the raw response; anything but 0 gets the error message, for
                // example 3 when billing is not supported.
                IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support.");
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // The listener is called only from onServiceConnected, so it hears nothing until the
        // binding connects.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        if (connection != null)
            context.unbindService(connection);
        // Clearing purchaseListener makes any later handleActivityResult return false.
        connection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Loads the owned purchases whose signature checks out, and the details of the given SKUs.
     */
    public void queryInventoryAsync(final List<String> skus, final IabQueryListener listener) {
        new AsyncTask<Void, Void, IabResult>() {
            // A new inventory per query; the listener receives it even on failure, empty or filled
            // up to the step that failed.
            final IabInventory inventory = new IabInventory();

            @Override
            protected IabResult doInBackground(Void... params) {
                try {
                    // The null last argument asks for the first batch of owned purchases; no
                    // continuation token is read afterwards.
                    Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt(RESPONSE_CODE);
                    if (response != BILLING_RESPONSE_RESULT_OK)
                        return new IabResult(response, "Error refreshing inventory (querying owned items).");
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The two lists are read as parallel, index by index; a purchase whose
                    // signature fails is left out without changing the result.
                    for (int i = 0; i < data.size(); i++) {
                        if (verifyPurchase(data.get(i), signatures.get(i)))
                            inventory.addPurchase(new IabPurchase(data.get(i), signatures.get(i)));
                    }
                    // A null or empty list skips the details query, as when SetupFinishedListener
                    // passes null to load only the owned purchases.
                    if (skus != null && !skus.isEmpty()) {
                        Bundle query = new Bundle();
                        // Copied into a new ArrayList because putStringArrayList takes an
                        // ArrayList.
                        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
                        Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, query);
                        response = details.getInt(RESPONSE_CODE);
                        if (response != BILLING_RESPONSE_RESULT_OK)
                            return new IabResult(response, "Error refreshing inventory (querying prices of items).");
                        for (String json : details.getStringArrayList("DETAILS_LIST"))
                            inventory.addSkuDetails(new IabSkuDetails(json));
                    }
                    return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                } catch (Exception e) {
                    // Any exception, a null service or a missing list included, becomes -1001 with
                    // the exception's text.
                    return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
            }

            @Override
            protected void onPostExecute(IabResult result) {
                // Runs on the UI thread, so listeners may touch views.
                listener.onQueryInventoryFinished(result, inventory);
            }
        }.execute();
    }

    /**
     * Starts the store's buy screen for a result under requestCode; handleActivityResult hears
     * the answer.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, IabPurchaseListener listener, String payload) {
        try {
            // The payload is passed to the service with the request.
            Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buy.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Stored only once the buy intent has been obtained; an early failure is reported
            // straight to the listener and stores nothing.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            // The answer arrives in the activity's onActivityResult under requestCode, which has
            // to pass it to handleActivityResult.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
        }
    }

    /**
     * Takes only the request code of the purchase flow under way. A paid answer must carry purchase
     * data whose signature checks out against the app's public key.
     *
     * @return whether the result was this helper's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null)
            return false;
        IabPurchaseListener listener = purchaseListener;
        purchaseListener = null;
        // Both are cleared before the listener runs, so each flow is reported once and the
        // listener may start another.
        this.requestCode = -1;
        IabResult result;
        IabPurchase purchase = null;
        // A missing RESPONSE_CODE extra counts as 0: RESULT_OK with no code goes on to the
        // signature check.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (data == null) {
            result = new IabResult(response, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (purchaseData == null || signature == null || !verifyPurchase(purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new IabPurchase(purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with a nonzero code passes the service's own code to the listener, for
            // example 1.
            result = new IabResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled screen always reports -1005, whatever code the intent carries.
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final IabPurchase purchase, final IabConsumeListener listener) {
        new AsyncTask<Void, Void, IabResult>() {
            @Override
            protected IabResult doInBackground(Void... params) {
                try {
                    int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                    // The purchase token tells the service which purchase to consume; the SKU is
                    // only used in the message.
                    return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (Exception e) {
                    return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming: " + e);
                }
            }

            @Override
            protected void onPostExecute(IabResult result) {
                // Called on the UI thread for success and failure alike, with the purchase that
                // was passed in.
                listener.onConsumeFinished(purchase, result);
            }
        }.execute();
    }

    private void logDebug(String message) {
        // Silent unless enableDebugLogging turned logging on.
        if (debugLogging)
            Log.d(debugTag, message);
    }

    /**
     * SHA1withRSA over the purchase data, against the app's X.509 public key in base64.
     */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded on every call; a bad key, bad base64 or a mismatch all return
            // false rather than throwing.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform charset, which is UTF-8 on Android.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
