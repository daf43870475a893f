/*
 * Runs the store integration against a stub purchase service: install and account checks, init and
 * binding, item-list and inbox loading, product details, payment with server-side verification,
 * ownership waits and the store's dialogs. The before-each method resets the store's static flags
 * and lists and seeds the stub with two items and one inbox entry, since that state outlives a
 * test. start then plays the account screen answering OK. Init, item list and inbox are done only
 * after that answer and a looper run.
 */
package com.elsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.inapp.service.connector.IapConnectorStub;
import com.sun.net.httpserver.HttpServer;

import host.Device;
import host.SamsungIapService;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SamsungTest extends GameTestBase {
    @Before
    public void store() throws Exception {
        // The store keeps its state in statics, so each test starts with no helper, no flags and
        // empty lists.
        SamsungStore.billingHelper = null;
        SamsungStore.initDone = SamsungStore.initFailed = SamsungStore.itemListDone = SamsungStore.inboxLoaded = false;
        SamsungStore.items.clear();
        SamsungStore.purchases.clear();
        // The stub catalog holds id, name, description, price and a final code per item; the
        // sword's 0.99 is later shown as "$0.99".
        SamsungIapService.addItem("sword", "Sword", "A sharp sword", 0.99, "00");
        SamsungIapService.addItem("shield", "Shield", "A shield", 1.99, "01");
        // The shield starts as owned: its inbox entry is added from an anonymous subclass's
        // initializer.
        new SamsungIapService() {{ addToInbox("shield", "pay0"); }};
    }

    /** The store starts and the account screen answers OK. */
    void start() {
        assertTrue(SamsungStore.initStore("group", 0));
        // Init first asks for the account screen with request code 2; the payment screen uses code
        // 1.
        ShadowActivity.IntentForResult account = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sec.android.iap.activity.AccountActivity", account.intent.getComponent().getClassName());
        assertEquals(2, account.requestCode);
        onActivityResult(activity, 2, Activity.RESULT_OK, null);
        // Answering the account screen continues startup, and running the looper lets binding and
        // loading finish.
        idle();
    }

    void pressOk(String title) {
        // Fails if the dialog on top has a different title, then clicks OK and runs the looper for
        // its action.
        assertEquals(title, shadowOf(dialog()).getTitle());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void withoutTheIapAppTheUpdateDialogOpensItsStorePageAndWithoutAnAccountNothingStarts() {
        // Without the purchase app, init fails and an update dialog offers the app's store page;
        // OK opens it and finishes the activity.
        shadowOf(activity.getPackageManager()).deletePackage("com.sec.android.iap");
        assertFalse(SamsungStore.initStore("group", 0));
        idle();
        pressOk("Store update");
        assertEquals("samsungapps://ProductDetail/com.sec.android.iap", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        shadowOf(activity.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.sec.android.iap"; }});
        // With the app present but no account, init still fails and launches nothing, not even the
        // account screen.
        shadowOf(AccountManager.get(activity)).removeAllAccounts();
        assertFalse(SamsungStore.initStore("group", 0));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBoundServiceInitializesAndLoadsTheItemListAndTheInbox() {
        start();
        assertTrue(SamsungStore.initDone && SamsungStore.itemListDone && SamsungStore.inboxLoaded);
        assertEquals("Sword", SamsungStore.items.get(0).getItemName());
        // The shield is owned through the seeded inbox entry and the sword is not; loading tells
        // the engine nothing.
        assertTrue(SamsungStore.isItemPurchased("shield") && !SamsungStore.isItemPurchased("sword"));
        assertEquals(List.of(), engine());
    }

    @Test
    public void initUpgradeFailureAndAFailedBindShowTheirDialogs() {
        // initStatus is the stub's init answer: -1001 shows the upgrade dialog, while 1 shows a
        // failure dialog and sets the failed flag.
        SamsungIapService.initStatus = -1001;
        start();
        pressOk("In-app purchase");
        assertEquals("samsungapps://ProductDetail/com.sec.android.iap", shadowOf(activity).getNextStartedActivity().getDataString());
        SamsungIapService.initStatus = 1;
        start();
        assertEquals("Failed to initialize the in-app purchase.", shadowOf(dialog()).getMessage());
        assertTrue(SamsungStore.initFailed && !SamsungStore.initDone);
        // A null service for the bind makes binding fail, which shows its own dialog.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(Device.SAMSUNG_IAP, null, null);
        start();
        assertEquals("Failed to bind the in-app purchase service.", shadowOf(dialog()).getMessage());
    }

    /**
     * Builds a stub answer holding a status code and the upgrade URL the dialog may open.
     */
    static Bundle status(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("STATUS_CODE", code);
        bundle.putString("IAP_UPGRADE_URL", "http://update");
        return bundle;
    }

    @Test
    public void anItemListUpgradeAnswerShowsTheUpgradeDialogAndAFailedListTellsTheEngine() {
        start();
        // Swaps in a connector whose item-list answer follows initStatus, so the list task can be
        // driven on its own.
        SamsungStore.billingHelper.iapConnector = new IapConnectorStub() {
            public Bundle init(int mode) { return null; }
            public Bundle getItemList(int mode, String pkg, String group, int start, int end, String type) { return status(SamsungIapService.initStatus); }
            public Bundle getItemsInbox(String pkg, String group, String type, int start, int end, String from, String to) { return null; }
        };
        SamsungIapService.initStatus = -1001;
        SamsungStore.SafeGetItemListTask();
        idle();
        // For this upgrade answer, OK opens the URL from IAP_UPGRADE_URL rather than the fixed
        // store page.
        pressOk("In-app purchase");
        assertEquals("http://update", shadowOf(activity).getNextStartedActivity().getDataString());
        SamsungIapService.initStatus = 1;
        SamsungStore.SafeGetItemListTask();
        // A failure status of 1 tells the engine that no items were found.
        assertEquals(List.of("NativeItemsNotFound()"), engine());
    }

    @Test
    public void productDetailsAreReportedOnceInitAndTheItemListAreDoneAndAFailedInitEndsTheWait() throws Exception {
        assertTrue(SamsungStore.initStore("group", 0));
        // Both requests are made before the account answer; the unknown id is never reported, and
        // the sword is reported once init and the list finish.
        SamsungStore.getProductDetails("nothing");
        SamsungStore.getProductDetails("sword");
        onActivityResult(activity, 2, Activity.RESULT_OK, null);
        assertEquals(List.of("NativeFoundIAP(\"sword\", \"Sword\", \"A sharp sword\", \"$0.99\")"), awaitEngine());
        SamsungStore.itemListDone = false;
        SamsungStore.initFailed = true;
        // With the list not done but init failed, the finder returns without reporting instead of
        // waiting.
        new FoundIapFinder("sword").run();
        assertEquals(List.of(), engine());
    }

    @Test
    public void aCancelledPaymentIsReportedAndAPaidOneIsVerifiedAtItsVerifyUrl() throws Exception {
        // Purchase is refused before the store has started.
        assertFalse(SamsungStore.purchaseItem("sword"));
        start();
        assertTrue(SamsungStore.purchaseItem("sword"));
        ShadowActivity.IntentForResult payment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, payment.requestCode);
        assertEquals(activity.getPackageName() + " group sword", payment.intent.getStringExtra("THIRD_PARTY_NAME") + " "
                + payment.intent.getStringExtra("ITEM_GROUP_ID") + " " + payment.intent.getStringExtra("ITEM_ID"));
        // A cancelled payment result reports a cancelled transaction for its item.
        onActivityResult(activity, 1, Activity.RESULT_CANCELED, new Intent().putExtra("STATUS_CODE", 1).putExtra("ITEM_ID", "sword"));

        // The verify server answers in a cycle of empty, empty, then a success record for pay1;
        // asked counts the requests.
        String[] answers = { "", "", "{\"itemId\":\"sword\",\"itemName\":\"\",\"itemDesc\":\"\",\"purchaseDate\":\"\",\"paymentId\":\"pay1\",\"paymentAmount\":\"\",\"status\":\"true\"}" };
        int[] asked = { 0 };
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/verify", exchange -> {
            // The purchase id from the result is appended to its verify URL as purchaseID.
            assertEquals("/verify?x=1&purchaseID=p1", exchange.getRequestURI().toString());
            byte[] body = answers[asked[0]++ % 3].getBytes();
            // An empty answer is sent with no body (length -1).
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // pay1 matches on its third request and is reported purchased; pay2 also gets three
            // requests, but the record names pay1, so it is reported cancelled. Three requests
            // each gives asked = 6.
            for (String paymentId : new String[] { "pay1", "pay2" }) {
                String result = "{\"mItemId\":\"sword\",\"mPaymentId\":\"" + paymentId + "\",\"mPurchaseId\":\"p1\",\"mVerifyUrl\":\"http://localhost:"
                        + server.getAddress().getPort() + "/verify?x=1\"}";
                onActivityResult(activity, 1, Activity.RESULT_OK, new Intent().putExtra("STATUS_CODE", 0).putExtra("ITEM_ID", "sword").putExtra("RESULT_OBJECT", result));
                idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals(6, asked[0]);
        assertEquals(List.of("NativeTransactionCancelled(\"sword\")", "NativeItemPurchased(\"sword\")", "NativeTransactionCancelled(\"sword\")"), engine());
        assertTrue(SamsungStore.isItemPurchased("sword"));
    }

    @Test
    public void ownershipWaitsForInitAndTheInboxUnlessInitFailed() throws Exception {
        assertTrue(SamsungStore.initStore("group", 0));
        FutureTask<Boolean> owned = new FutureTask<>(() -> SamsungStore.isProductPurchased("shield"));
        new Thread(owned).start();
        // The pause gives the worker time to return if it did not block; it must still be waiting
        // for init and the inbox.
        Thread.sleep(200);
        assertFalse(owned.isDone());
        onActivityResult(activity, 2, Activity.RESULT_OK, null);
        idle();
        // Once the account answer lets init and the inbox finish, the waiting call reports the
        // shield as owned.
        assertTrue(owned.get());
        assertFalse(SamsungStore.isProductPurchased("sword"));
        SamsungStore.initDone = false;
        SamsungStore.initFailed = true;
        // With init failed, the check returns false at once instead of waiting.
        assertFalse(SamsungStore.isProductPurchased("shield"));
    }

    @Test
    public void storeDialogsRunTheirActionCloseAndFinishWhenAskedAndCancellingFinishes() {
        BillingHelper helper = new BillingHelper(activity);
        boolean[] ran = { false };
        // The action runs on OK and the dialog closes; with finish false, the activity stays.
        helper.showDialog(activity, "Title", "Message", false, () -> ran[0] = true);
        AlertDialog shown = dialog();
        pressOk("Title");
        assertTrue(ran[0] && !shown.isShowing() && !activity.isFinishing());
        helper.showDialog(activity, "Title", "Message", true, null);
        pressOk("Title");
        assertTrue(activity.isFinishing());
        // Cancelling the dialog instead of pressing OK still finishes the activity it belongs to,
        // even with finish false.
        Activity other = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        helper.showDialog(other, "Title", "Message", false, null);
        dialog().cancel();
        idle();
        assertTrue(other.isFinishing());
    }
}
