/*
 * Drives the game's Amazon store by calling its observer callbacks directly with hand-built
 * responses, then reads the engine calls and per-user preferences that result. Setup lists a
 * shield entitlement and a potion consumable and fetches their details, so later purchase reports
 * can carry prices.
 */
package com.elsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** The Amazon store over the stand-in SDK, which answers every purchase unpaid; paid answers are handed in here. */
public class AmazonTest extends GameTestBase {
    /**
     * Clears the preferences file named like the user set next, so offsets and entitlements from
     * an earlier test cannot carry over. The closing engine() discards the FoundIAP calls made by
     * the detail request.
     */
    @Before
    public void start() {
        activity.getSharedPreferences("player", 0).edit().clear().commit();
        PurchasingManager.userId = "player";
        PurchasingManager.addItem("shield", Item.ItemType.ENTITLED, "$0.99", "Shield", "A shield");
        PurchasingManager.addItem("potion", Item.ItemType.CONSUMABLE, "$0.10", "Potion", "A potion");
        AmazonStore.initStore();
        AmazonStore.getProductDetails(new String[] { "shield", "potion" });
        engine();
    }

    /**
     * Skips purchaseItem, so the request id is not one the store issued. Statuses that carry no
     * receipt get a sku only when the test first puts the id into requestIds.
     */
    static void purchase(String requestId, String user, PurchaseRequestStatus status, Receipt receipt) {
        AmazonStore.store.onPurchaseResponse(new PurchaseResponse(requestId, user, status, receipt));
    }

    static boolean owned(String sku) {
        return AmazonStore.isProductPurchased(sku);
    }

    @Test
    public void startLearnsTheUserAndRestoresTheirPurchaseUpdates() {
        assertEquals("player", AmazonStore.getCurrentUserId());
        assertEquals("BEGINNING", AmazonStore.getSharedPreferencesForCurrentUser().getString("offset", null));
        // Writing 7 and starting again shows that initStore resumes from the saved offset rather
        // than resetting it to BEGINNING.
        AmazonStore.getSharedPreferencesEditor().putString("offset", "7").commit();
        AmazonStore.initStore();
        engine();
        assertEquals("7", AmazonStore.getSharedPreferencesForCurrentUser().getString("offset", null));
    }

    @Test
    public void foundItemsAreKeptAndReportedAndAFailedAnswerReportsNothing() {
        // Clearing the cache first means the assert sees only what this request adds. The unknown
        // sku is neither reported nor cached.
        AmazonStore.mSkuMap.clear();
        AmazonStore.getProductDetails(new String[] { "shield", "nothing" });
        assertEquals(List.of("FoundIAP(\"shield\", \"ENTITLED\", \"Shield\", \"A shield\", \"$0.99\")"), engine());
        assertEquals(Set.of("shield"), AmazonStore.mSkuMap.keySet());
        // A FAILED status is ignored even though its map holds an item.
        AmazonStore.store.onItemDataResponse(new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.FAILED, Set.of(),
                Map.of("potion", new Item("potion", Item.ItemType.CONSUMABLE, "$1", "Potion", ""))));
        assertEquals(List.of(), engine());
    }

    @Test
    public void purchasesReportAndKeepEntitlementsOrCancelTheRequestedSku() {
        AmazonStore.purchaseItem("shield");
        // The answer to a real request reaches the engine named by the sku that was asked for.
        assertEquals(List.of("TransactionCancelled(\"shield\")"), engine());
        Receipt potion = new Receipt("potion", Item.ItemType.CONSUMABLE, "t1", null);
        purchase("r1", "player", PurchaseRequestStatus.SUCCESSFUL, potion);
        purchase("r2", "player", PurchaseRequestStatus.SUCCESSFUL, new Receipt("shield", Item.ItemType.ENTITLED, "t2", null));
        // ALREADY_ENTITLED has no receipt, so the store takes potion from requestIds and reports
        // it with a null receipt at potion's listed price of $0.10.
        AmazonStore.requestIds.put("r3", "potion");
        purchase("r3", "player", PurchaseRequestStatus.ALREADY_ENTITLED, null);
        AmazonStore.requestIds.put("r4", "gone");
        purchase("r4", "player", PurchaseRequestStatus.INVALID_SKU, null);
        assertEquals(List.of("ItemPurchased(\"potion\", \"" + potion + "\", \"$0.10\")", "ItemPurchased(\"shield\", \"Receipt(shield, ENTITLED, t2)\", \"$0.99\")",
                "ItemPurchased(\"potion\", null, \"$0.10\")", "TransactionCancelled(\"gone\")"), engine());
        assertTrue(owned("shield") && owned("potion"));
        // A response for another user makes that user current. The player's shield then reads as
        // not owned, and once the looper runs the new user's offset starts at BEGINNING.
        PurchasingManager.userId = "other";
        purchase("r5", "other", PurchaseRequestStatus.FAILED, null);
        assertEquals("other", AmazonStore.getCurrentUserId());
        assertFalse(owned("shield"));
        idle();
        assertEquals("BEGINNING", AmazonStore.getSharedPreferencesForCurrentUser().getString("offset", null));
    }

    @Test
    public void purchaseUpdatesRevokeAndGrantEntitlementsKeepTheOffsetAndAskForMore() {
        AmazonStore.getSharedPreferencesEditor().putBoolean("shield", true).commit();
        // A response for a user other than the current one leaves the shield entitlement in place.
        AmazonStore.store.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse("other", PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
                Set.of(), Set.of("shield"), Offset.fromString("9"), false));
        assertTrue(owned("shield"));
        // For the current user, revoked skus lose their entitlement, receipts grant theirs, offset
        // 5 is saved, and the more flag leaves another request waiting on the main looper.
        AmazonStore.store.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse("player", PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
                Set.of(new Receipt("potion", Item.ItemType.ENTITLED, "t", null)), Set.of("shield"), Offset.fromString("5"), true));
        assertTrue(!owned("shield") && owned("potion"));
        assertEquals("5", AmazonStore.getSharedPreferencesForCurrentUser().getString("offset", null));
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
