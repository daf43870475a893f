/*
 * Sends push messages through the broadcast receiver and the intent service it starts, then checks
 * the notifications, engine calls and wake lock they leave behind. push drives one message end to
 * end: the ordered broadcast, the started-service check, a manual onHandleIntent call and the
 * result code captured in resultCode. The other tests cover the notification switch, JSON value
 * wrapping and the games-client sign-in callbacks.
 */
package com.elsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.player.RequestPlayerResponse;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class PushTest extends GameTestBase {
    /**
     * Result code seen by the final receiver of the latest ordered broadcast; it is set on the
     * main looper during push.
     */
    int resultCode;

    /** A push message arrives; the service that the receiver starts handles it. */
    void push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come as key, value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // The final receiver runs after the message receiver and sees the result code that
        // receiver set, which must be RESULT_OK at the end.
        activity.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            public void onReceive(Context context, Intent result) {
                resultCode = getResultCode();
            }
        }, null, 0, null, null);
        // Running the main looper delivers the broadcast; without it no service would have been
        // started yet.
        idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(BChaos_GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The receiver must hold a wake lock while the service is pending, and onHandleIntent must
        // release it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        BChaos_GcmIntentService service = Robolectric.buildService(BChaos_GcmIntentService.class, started).create().get();
        // onHandleIntent is protected, so it is called by reflection with the started intent,
        // which runs the handling synchronously on the test thread.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, started));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(Activity.RESULT_OK, resultCode);
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheGame() {
        push("message", "Your turn", "gameID", "42");
        // A second message must give a second notification rather than replace the first.
        push("message", "Again", "gameID", "43");
        List<Notification> notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, notifications.size());
        Notification n = notifications.get(0);
        assertEquals(activity.getResources().getIdentifier("icon", "drawable", activity.getPackageName()), n.icon);
        assertTrue(n.icon != 0);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).length() > 0);
        // Both the short text and the expanded big text carry the message.
        assertEquals("Your turn|Your turn", n.extras.getCharSequence(Notification.EXTRA_TEXT) + "|" + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        assertEquals("android.resource://" + activity.getPackageName() + "/raw/newturn", n.sound.toString());
        // The vibration timings must match exactly, including the leading 0.
        assertArrayEquals(new long[] { 0, 80, 150, 130, 150, 200, 200 }, n.vibrate);
        assertEquals(Color.GREEN + " 300 100", n.ledARGB + " " + n.ledOnMS + " " + n.ledOffMS);
        // The saved intent targets the game activity and carries the push's game id and message.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AndroidActivity.class.getName() + " 42 Your turn", open.getComponent().getClassName() + " "
                + open.getStringExtra("gameID") + " " + open.getStringExtra("message"));
        // Each notification keeps its own extras: the second one still carries 43, not the first
        // message's 42.
        assertEquals("43", shadowOf(notifications.get(1).contentIntent).getSavedIntent().getStringExtra("gameID"));
    }

    @Test
    public void withNotificationsOffTheMessageGoesToTheEngineAsJsonAndOtherTypesAreOnlyLogged() throws Exception {
        // The flag is static, so it is reset in finally to leave later tests with notifications
        // on.
        BChaos_GcmIntentService.setShowNotificationMessages(false);
        try {
            push("message", "Hi", "gameID", "42");
            // The send_error and deleted_messages types give no engine call, since only one call
            // is expected.
            push("message", "lost", "message_type", "send_error");
            push("message", "lost", "message_type", "deleted_messages");
        } finally {
            BChaos_GcmIntentService.setShowNotificationMessages(true);
        }
        List<String> calls = engine();
        assertEquals(1, calls.size());
        // Strips the GotGoogleCloudMessage(" prefix and the closing quote and parenthesis (2
        // characters) to leave the JSON object text.
        String json = calls.get(0).substring("GotGoogleCloudMessage(\"".length(), calls.get(0).length() - 2);
        assertEquals("Hi 42", new JSONObject(json).getString("message") + " " + new JSONObject(json).getString("gameID"));
    }

    @Test
    public void wrapMakesEachValueSomethingJsonTakes() throws Exception {
        // null maps to the shared NULL sentinel, so JSON keeps the key, as the last assert shows.
        assertSame(BChaos_GcmIntentService.NULL, BChaos_GcmIntentService.wrap(null));
        JSONArray array = new JSONArray();
        assertSame(array, BChaos_GcmIntentService.wrap(array));
        // Collections and primitive arrays both become JSON arrays, maps become objects, and a
        // Long is returned as it is.
        assertEquals("[1,2]", BChaos_GcmIntentService.wrap(List.of(1, 2)).toString());
        assertEquals("[3,4]", BChaos_GcmIntentService.wrap(new int[] { 3, 4 }).toString());
        assertEquals("{\"a\":\"b\"}", BChaos_GcmIntentService.wrap(Map.of("a", "b")).toString());
        assertEquals(7L, BChaos_GcmIntentService.wrap(7L));
        // The StringBuilder comes back equal to "x", so character sequences are turned into
        // strings; an Activity has no JSON form and yields null.
        assertEquals("x", BChaos_GcmIntentService.wrap(new StringBuilder("x")));
        assertNull(BChaos_GcmIntentService.wrap(activity));
        // org.json drops a key that is put with plain null; the sentinel keeps it.
        assertTrue(new JSONObject().put("k", BChaos_GcmIntentService.wrap(null)).has("k"));
    }

    @Test
    public void gameCircleSignInReportsThePlayerOrTheFailureAndAProfileErrorReportsNothing() {
        // signIn on the client stub sets the player the next log-in sees; a null id and name make
        // the log-in fail.
        AmazonGamesClient.signIn(null, null);
        AndroidActivity.GameCircleLogIn();
        assertEquals(List.of("GameCircleLogInFailed()"), engine());
        AmazonGamesClient.signIn("p1", "Hero");
        AndroidActivity.GameCircleLogIn();
        assertEquals(List.of("GameCircleLoggedIn(\"p1\", \"Hero\")"), engine());
        // A response without a player tells the engine nothing, neither success nor failure.
        new PlayerProfileCallback(null).onComplete(new RequestPlayerResponse(null));
        assertEquals(List.of(), engine());
    }
}
