// Stand-in for the Amazon Appstore purchasing SDK (com.amazon.inapp.purchasing), with the members the game calls:
// it answers the registered observer, on the UI thread, from a catalogue that addItem fills, for
// the user that userId names. Nothing is paid for here: every purchase answers FAILED, so the
// purchase updates hold no receipts.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager {
    public static String userId = "player";
    private static final Map<String, Item> catalogue = new HashMap<String, Item>();
    private static BasePurchasingObserver observer = null;
    private static int requests = 0;

    public static void addItem(String sku, Item.ItemType itemType, String price, String title, String description) {
        catalogue.put(sku, new Item(sku, itemType, price, title, description));
    }

    private static String nextRequestId() {
        return "request-" + (++requests);
    }

    private static String answer(String requestId, Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
        return requestId;
    }

    public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        // This stub always reports sandbox mode as true, while the real SDK reports true only in
        // sandbox mode.
        answer(nextRequestId(), () -> purchasingObserver.onSdkAvailable(true));
    }

    public static String initiateGetUserIdRequest() {
        final GetUserIdResponse response = new GetUserIdResponse(userId, GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL);
        return answer(nextRequestId(), () -> observer.onGetUserIdResponse(response));
    }

    public static String initiateItemDataRequest(Set<String> skus) {
        Map<String, Item> found = new HashMap<String, Item>();
        Set<String> unavailable = new HashSet<String>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku))
                found.put(sku, catalogue.get(sku));
            else
                unavailable.add(sku);
        }
        final ItemDataResponse response = new ItemDataResponse(unavailable.isEmpty()
                ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
                : ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS, unavailable, found);
        return answer(nextRequestId(), () -> observer.onItemDataResponse(response));
    }

    public static String initiatePurchaseRequest(String sku) {
        final String requestId = nextRequestId();
        // Every purchase fails with no receipt, whatever the SKU, and no purchase dialog opens,
        // unlike the real SDK, which opens the Appstore's dialog.
        final PurchaseResponse response = new PurchaseResponse(requestId, userId, PurchaseResponse.PurchaseRequestStatus.FAILED, null);
        return answer(requestId, () -> observer.onPurchaseResponse(response));
    }

    public static String initiatePurchaseUpdatesRequest(Offset offset) {
        // The updates always hold no receipts and no revoked SKUs, report no more, and echo the
        // offset passed in, where the real SDK returns the user's receipts and the offset after
        // them.
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(userId,
                PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, Collections.<Receipt>emptySet(),
                Collections.<String>emptySet(), offset, false);
        return answer(nextRequestId(), () -> observer.onPurchaseUpdatesResponse(response));
    }
}
