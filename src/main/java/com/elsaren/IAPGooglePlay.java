/*
 * Connects Google Play in-app billing to native code through static state: one IabHelper, the last
 * loaded inventory, cached SKU details and a map from purchase request codes to product IDs. init
 * creates the helper and starts its asynchronous setup. Product queries and consumption are
 * wrapped in tasks and posted to the UI thread. Purchases are launched directly through the
 * helper, and their activity results come back through onActivityResult to the shared listener
 * objects. Outcomes reach native code through the Native* callbacks.
 */
package com.elsaren;

import android.content.Intent;

import com.elsaren.billing.IabConsumeListener;
import com.elsaren.billing.IabHelper;
import com.elsaren.billing.IabInventory;
import com.elsaren.billing.IabPurchase;
import com.elsaren.billing.IabPurchaseListener;
import com.elsaren.billing.IabQueryListener;
import com.elsaren.billing.IabSkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IAPGooglePlay {
    /**
     * Created only by init and cleared by dispose; a null helper makes onActivityResult a no-op
     * and lets init build a fresh one.
     */
    static IabHelper helper;
    static IabInventory inventory;
    static boolean billingSupported = false;
    /**
     * Reset together with billingSupported by dispose, so a later init starts from an unsupported,
     * uninitialized state.
     */
    static boolean initialized = false;
    /**
     * Cached SKU details keyed by product ID; a missing key yields null from getSkuDetails, and
     * purchaseItem then reports an empty price.
     */
    static HashMap<String, IabSkuDetails> skuDetails = new HashMap<>();
    /**
     * Request code to product ID, recorded before the purchase flow launches so the result can be
     * matched back to the product.
     */
    static HashMap<Integer, String> pendingPurchases = new HashMap<>();
    /**
     * The first purchase flow uses request code 10001, the next 10002, and so on, so every flow
     * launched in this process gets its own code.
     */
    private static int nextRequestId = 10001;
    /**
     * The listeners are single shared instances, reused by every query, purchase and consume call.
     */
    static IabQueryListener inventoryListener = new InventoryListener();
    static IabQueryListener availableProductsListener = new AvailableProductsListener();
    static IabPurchaseListener purchaseListener = new PurchaseListener();
    static IabConsumeListener consumeListener = new ConsumeListener();

    //
    // Native methods
    //

    static native void NativeConsumeFailed(String productId);

    static native void NativeFoundIAP(String productId, String title, String description, String price, String currencyCode);

    static native void NativeItemConsumed(String productId, String receipt, String signature);

    static native void NativeItemPurchased(String orderId, String receipt, String signature, String productId, String price);

    static native void NativeTransactionCancelled(String productId);

    public static IabSkuDetails getSkuDetails(String productId) {
        return skuDetails.get(productId);
    }

    /**
     * Does nothing when no helper exists, so repeated calls are harmless; otherwise releases the
     * helper and clears both flags.
     */
    public static void dispose() {
        if (helper != null) {
            helper.dispose();
            helper = null;
            billingSupported = false;
            initialized = false;
        }
    }

    /**
     * Must be forwarded from the activity so the helper can finish a purchase flow; the result is
     * dropped when billing was never started or was disposed.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the purchase from the loaded inventory, so the inventory must be present. Returning
     * true only means a ConsumeTask was posted to the UI thread; the outcome arrives later.
     */
    private static boolean consumeItem(String productId) {
        String message = "IAB: starting consumeItem: " + productId;
        IabPurchase purchase = inventory.getPurchase(productId);
        boolean started;
        if (purchase == null) {
            message = "IAB: Item not purchased, unable to consume " + productId;
            started = false;
        } else {
            AndroidActivity.sActivity.runOnUiThread(new ConsumeTask(purchase));
            started = true;
        }
        return started;
    }

    /**
     * Wraps the single ID in a list and shares QueryTask with getProductListDetails; when billing
     * is unsupported, nothing is posted and false is returned.
     */
    private static boolean getProductDetails(String productId) {
        boolean started;
        if (!isBillingSupported()) {
            started = false;
        } else {
            List<String> productIds = new ArrayList<>();
            productIds.add(productId);
            AndroidActivity.sActivity.runOnUiThread(new QueryTask(productIds));
            started = true;
        }
        return started;
    }

    /**
     * Copies the array into a list for QueryTask; a true result means only that the query was
     * posted, not that any product was found.
     */
    private static boolean getProductListDetails(String[] productIdArray) {
        boolean started = false;
        if (isBillingSupported()) {
            List<String> productIds = new ArrayList<>();
            for (String productId : productIdArray) {
                productIds.add(productId);
            }
            AndroidActivity.sActivity.runOnUiThread(new QueryTask(productIds));
            started = true;
        }
        return started;
    }

    /**
     * Returns an empty string, never null, when there is no inventory or the product is not owned;
     * the signature getter below follows the same rule.
     */
    private static String getPurchasedProductReceipt(String productId) {
        return inventory != null && inventory.hasPurchase(productId) ? inventory.getPurchase(productId).getOriginalJson() : "";
    }

    private static String getPurchasedProductReceiptSig(String productId) {
        return inventory != null && inventory.hasPurchase(productId) ? inventory.getPurchase(productId).getSignature() : "";
    }

    /**
     * Acts only while helper is null, so a second call before dispose is ignored. Setup finishes
     * asynchronously in SetupFinishedListener.
     */
    private static void init(String publicKey) {
        if (helper == null) {
            helper = new IabHelper(AndroidActivity.sActivity, publicKey);
            helper.enableDebugLogging(false, "ExampleStudio");
            helper.startSetup(new SetupFinishedListener());
        }
    }

    private static boolean isBillingSupported() {
        return billingSupported;
    }

    private static boolean isProductPurchased(String productId) {
        return inventory != null && inventory.hasPurchase(productId);
    }

    /**
     * For an owned product, native code is told synchronously, with the cached price or an empty
     * one. Otherwise a new flow is launched, which needs helper to be set by init.
     */
    private static void purchaseItem(String productId, String payload) {
        if (inventory != null && inventory.hasPurchase(productId)) {
            // Already owned: report the stored purchase instead of starting a new flow
            String message = "IAB: purchaseItem " + productId + ". Purchase already in inventory";
            IabPurchase purchase = inventory.getPurchase(productId);
            IabSkuDetails details = getSkuDetails(productId);
            String price = details != null ? details.getPrice() : "";
            NativeItemPurchased(purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getSku(), price);
        } else {
            String message = "IAB: purchaseItem " + productId + " with ID: " + nextRequestId;
            pendingPurchases.put(nextRequestId, productId);
            helper.launchPurchaseFlow(AndroidActivity.sActivity, productId, nextRequestId, purchaseListener, payload);
            // Incremented only after the launch call, so the code stored in pendingPurchases
            // matches the one passed to the helper.
            nextRequestId++;
        }
    }
}
