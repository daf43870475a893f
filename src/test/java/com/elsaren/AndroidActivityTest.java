/*
 * Checks the game activity's startup state, its immersive flags, how results reach two stores
 * sharing one activity, and its pause, resume and new-intent handling.
 */
package com.elsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gameanalytics.android.GameAnalytics;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AndroidActivityTest extends GameTestBase {
    @Test
    public void gameComesUpWithItsRenderViewOnScreen() {
        assertSame(activity, AndroidActivity.sActivity);
        assertTrue(activity.renderView.isShown());
        assertEquals(2, RenderView.glVersion);
        assertEquals(ActivityState.RUNNING, AndroidActivity.state);
    }

    @Test
    public void setImmersiveModeSetsTheRenderViewsSystemUiFlags() {
        // Zeroing the flags first means the expected value can only come from setImmersiveMode,
        // which takes effect after the looper runs.
        activity.renderView.setSystemUiVisibility(0);
        activity.setImmersiveMode();
        idle();
        assertEquals(5894, activity.renderView.getSystemUiVisibility());
    }

    @Test
    public void activityResultReachesTheStoreThatOwnsItsRequestCode() throws Exception {
        host.PlayBillingService.addProduct("gold", "Gold", "Bag of gold", "$1", "USD");
        IAPGooglePlay.dispose();
        jni(IAPGooglePlay.class, "init", "key");
        idle();
        jni(IAPGooglePlay.class, "purchaseItem", "gold", "");
        // Play's request code is read back so its result can be delivered by hand. Samsung's
        // initStore starts its own activity for a result, which is answered further down.
        int playCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        SamsungStore.initStore("group", 0);
        engine();

        Intent cancelled = new Intent().putExtra("RESPONSE_CODE", 1);
        // A Play result with response 1 ends as a cancelled transaction with no sku. The Samsung
        // activity's later result then finishes that store's init.
        onActivityResult(activity, playCode, Activity.RESULT_CANCELED, cancelled);
        assertEquals(List.of("NativeTransactionCancelled(null)"), engine());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(List.of("NativeItemsNotFound()"), engine());
        assertTrue(SamsungStore.initDone);
    }

    @Test
    public void pauseEndsTheAnalyticsSessionAndANewIntentIsKept() {
        // Built apart from the shared activity so its lifecycle can be stepped by hand; the new
        // intent replaces what getIntent() returns.
        ActivityController<AndroidActivity> controller = Robolectric.buildActivity(AndroidActivity.class).setup();
        controller.pause();
        assertEquals(false, GameAnalytics.sessionActive);
        controller.resume();
        assertTrue(GameAnalytics.sessionActive);
        controller.newIntent(new Intent().putExtra("gameID", "42"));
        assertEquals("42", controller.get().getIntent().getStringExtra("gameID"));
    }
}
