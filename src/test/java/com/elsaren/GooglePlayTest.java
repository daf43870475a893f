/*
 * Calls the game's Play billing entry points by their JNI names, against a billing service whose
 * owned purchases and purchase answers the test supplies. Good data is signed with the test's own
 * RSA key. Init gets that key's public half so signatures can be checked. Outcomes are read from
 * engine calls and IAPGooglePlay's static fields, and purchase answers go in through
 * onActivityResult with the flow's request code.
 */
package com.elsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.elsaren.billing.IabHelper;
import com.elsaren.billing.IabResult;

import host.Device;
import host.PlayBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** The game's Play billing over the stand-in billing service; paid answers are signed here with a key of the test's own. */
public class GooglePlayTest extends GameTestBase {
    /**
     * Made on first use and reused by later tests in the same run. Every signature here, and the
     * key given to init, come from it.
     */
    static KeyPair keys;

    @Before
    public void store() throws Exception {
        if (keys == null)
            keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        PlayBillingService.addProduct("gold", "Gold", "Bag of gold", "$1.99", "USD");
        PlayBillingService.addProduct("gem", "Gem", "A gem", "$0.99", "USD");
        // Disposing before each test makes init build a fresh helper instead of keeping the
        // previous test's.
        IAPGooglePlay.dispose();
    }

    /** The player owns a purchase that the test signed. */
    static class Owned extends PlayBillingService {
        /**
         * Reaches the service's owned map through the subclass. Each entry is keyed by token and
         * holds the purchase JSON and its signature.
         */
        static void add(String sku, String token, String signature) {
            owned.put(token, new String[] { purchase(sku, token), signature });
        }
    }

    /**
     * For example, purchase("gem", "t1") gives
     * {"orderId":"order-gem","productId":"gem","purchaseToken":"t1"}.
     */
    static String purchase(String sku, String token) {
        return "{\"orderId\":\"order-" + sku + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
    }

    static String sign(String data) throws Exception {
        // Uses SHA1withRSA over the string's default-charset bytes, Base64 without line breaks.
        // Signing "forged" gives a real signature that does not match the data.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    static Object play(String name, Object... args) throws Exception {
        return jni(IAPGooglePlay.class, name, args);
    }

    static void init() throws Exception {
        // getEncoded gives the X.509 form of the public key. idle lets the setup callbacks reach
        // the game.
        play("init", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        idle();
    }

    int buy(String sku) throws Exception {
        play("purchaseItem", sku, "payload");
        // Returns the request code of the last intent sender started, which the test hands back
        // later with the answer.
        return shadowOf(activity).getLastIntentSenderRequest().requestCode;
    }

    static Intent answer(int response, String data, String signature) {
        return new Intent().putExtra("RESPONSE_CODE", response).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Test
    public void initLoadsTheOwnedPurchasesWhoseSignatureChecksOutOncePerHelper() throws Exception {
        Owned.add("gem", "t1", sign(purchase("gem", "t1")));
        // Gold's signature covers other text, so init drops it: gold is not owned and both receipt
        // getters give empty strings.
        Owned.add("gold", "t2", sign("forged"));
        init();
        IabHelper helper = IAPGooglePlay.helper;
        init();
        assertTrue(IAPGooglePlay.billingSupported && IAPGooglePlay.initialized && helper == IAPGooglePlay.helper);
        assertEquals(true, play("isProductPurchased", "gem"));
        assertEquals(false, play("isProductPurchased", "gold"));
        assertEquals(purchase("gem", "t1"), play("getPurchasedProductReceipt", "gem"));
        assertEquals(sign(purchase("gem", "t1")), play("getPurchasedProductReceiptSig", "gem"));
        assertEquals("", play("getPurchasedProductReceipt", "gold"));
        assertEquals("", play("getPurchasedProductReceiptSig", "gold"));
    }

    @Test
    public void withoutABillingServiceBillingStaysUnsupported() throws Exception {
        // With no app answering the billing intent, init leaves both flags false and detail
        // queries refuse to start.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(Device.PLAY_BILLING, "com.android.vending");
        init();
        assertFalse(IAPGooglePlay.billingSupported || IAPGooglePlay.initialized);
        assertEquals(false, play("getProductDetails", "gold"));
        assertEquals(false, play("getProductListDetails", (Object) new String[] { "gold" }));
    }

    @Test
    public void productDetailsReachTheEngineAndAreCachedButAFailedQueryReportsNothing() throws Exception {
        init();
        assertEquals(true, play("getProductListDetails", (Object) new String[] { "gold", "gem", "none" }));
        // The unknown sku "none" is not reported, and the set comparison ignores the order of the
        // two reports.
        assertEquals(Set.of("NativeFoundIAP(\"gold\", \"Gold\", \"Bag of gold\", \"$1.99\", \"USD\")",
                "NativeFoundIAP(\"gem\", \"Gem\", \"A gem\", \"$0.99\", \"USD\")"), Set.copyOf(engine()));
        assertEquals("$0.99", IAPGooglePlay.getSkuDetails("gem").getPrice());
        // A query that ends with response 6 reports nothing.
        IAPGooglePlay.availableProductsListener.onQueryInventoryFinished(new IabResult(6, "error"), null);
        assertEquals(List.of(), engine());
    }

    @Test
    public void purchasesAreVerifiedCancelledOrReportedFromTheInventory() throws Exception {
        init();
        play("getProductDetails", "gold");
        engine();
        int code = buy("gold");
        // Codes count up from 10001, one per purchase flow, as the code + 1 and code + 2 checks
        // show.
        assertTrue(code >= 10001);
        String gold = purchase("gold", "t3");
        onActivityResult(activity, code, Activity.RESULT_OK, answer(0, gold, sign(gold)));
        assertEquals(List.of("NativeItemPurchased(\"gold\", \"order-gold\", \"t3\", \"" + gold + "\", \"USD\")"), engine());
        assertEquals(true, play("isProductPurchased", "gold"));

        assertEquals(code + 1, buy("gem"));
        onActivityResult(activity, code + 1, Activity.RESULT_CANCELED, answer(1, null, null));
        String gem = purchase("gem", "t4");
        assertEquals(code + 2, buy("gem"));
        // A cancel and a forged signature each report a cancellation with no sku.
        onActivityResult(activity, code + 2, Activity.RESULT_OK, answer(0, gem, sign("forged")));
        assertEquals(List.of("NativeTransactionCancelled(null)", "NativeTransactionCancelled(null)"), engine());

        // Buying gold when it is already owned is answered from the inventory without an activity
        // result. That report uses another argument order: order id, JSON, signature, sku, then
        // price.
        play("purchaseItem", "gold", "payload");
        assertEquals(List.of("NativeItemPurchased(\"order-gold\", \"" + gold + "\", \"" + sign(gold) + "\", \"gold\", \"$1.99\")"), engine());
    }

    @Test
    public void consumingDropsTheStoresPurchaseKeepsOneItRefusesAndNeedsOwnership() throws Exception {
        Owned.add("gem", "t1", sign(purchase("gem", "t1")));
        init();
        assertEquals(true, play("consumeItem", "gem"));
        assertEquals(List.of("NativeItemConsumed(\"gem\", \"order-gem\", \"t1\")"), engine());
        assertEquals(false, play("isProductPurchased", "gem"));
        String gold = purchase("gold", "t5");
        onActivityResult(activity, buy("gold"), Activity.RESULT_OK, answer(0, gold, sign(gold)));
        engine();
        // Gold's purchase reached the game only through onActivityResult. Consuming it still
        // returns true, but it reports failure and gold stays owned.
        assertEquals(true, play("consumeItem", "gold"));
        assertEquals(List.of("NativeConsumeFailed(\"gold\")"), engine());
        assertEquals(true, play("isProductPurchased", "gold"));
        // Once gem has been consumed, consumeItem returns false at once.
        assertEquals(false, play("consumeItem", "gem"));
    }

    @Test
    public void resultsBeforeInitOrAfterDisposeAreDroppedAndDisposeAllowsAFreshHelper() throws Exception {
        // 10001 is the first purchase request code, and a result arriving before init is dropped.
        IAPGooglePlay.onActivityResult(10001, Activity.RESULT_OK, answer(0, purchase("gold", "t"), "x"));
        init();
        IabHelper helper = IAPGooglePlay.helper;
        IAPGooglePlay.dispose();
        assertFalse(IAPGooglePlay.billingSupported || IAPGooglePlay.initialized);
        IAPGooglePlay.onActivityResult(10001, Activity.RESULT_OK, answer(0, purchase("gold", "t"), "x"));
        assertEquals(List.of(), engine());
        init();
        assertNotSame(helper, IAPGooglePlay.helper);
        assertTrue(IAPGooglePlay.billingSupported);
    }
}
