/*
 * Exercises the game's platform bridge: HTTP requests against a local server, device, locale and
 * screen queries, network and storage reports, store-page launches, and the crash-report and
 * analytics wrappers. Each test drives a static entry point directly or through sys, which reaches
 * AndroidSystem members by name through the base class's jni helper. Each test then compares the
 * engine calls or stub fields left behind. The default locale and the analytics event list outlive
 * a test, so the tests that touch them restore or clear them.
 */
package com.elsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;

import com.gameanalytics.android.GameAnalytics;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class PlatformTest extends GameTestBase {
    @Test
    public void httpRequestsReportTheBodyOrFailure() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back through getAddress; backlog 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            // The echo reply is method, Content-Type and body joined by spaces, so a GET with no
            // header or body comes back as "GET null " with a trailing space.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/empty", exchange -> {
            // Length -1 sends no body; the expected result for id 3 is false with null, so a
            // body-less answer counts as failure even with a success-range status.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort();
        try {
            AndroidActivity.HTTPGetRequest(url + "/echo", 1);
            AndroidActivity.HTTPPostRequest(url + "/echo", "a=1&b=2", 2);
            AndroidActivity.HTTPGetRequest(url + "/empty", 3);
            // The space makes the URL unusable, and the request must still report its id with
            // false rather than throw.
            AndroidActivity.HTTPGetRequest("http://bad host/x", 4);
        } finally {
            // Stopping in finally frees the port even when a call throws; the two requests after
            // it then hit a closed port.
            server.stop(0);
        }
        // With the server stopped, a POST must fail the same way a GET does, and an unusable URL
        // must not throw out of the POST path either.
        AndroidActivity.HTTPPostRequest(url + "/echo", "a=1", 5);
        AndroidActivity.HTTPPostRequest("http://bad host/x", "a=1", 6);
        // Each id comes back exactly once and in call order, so every request has finished by the
        // time engine() is read.
        assertEquals(List.of("HTTPRequestComplete(1, true, \"GET null \")",
                "HTTPRequestComplete(2, true, \"POST application/x-www-form-urlencoded a=1&b=2\")",
                "HTTPRequestComplete(3, false, null)", "HTTPRequestComplete(4, false, null)", "HTTPRequestComplete(5, false, null)",
                "HTTPRequestComplete(6, false, null)"), engine());
    }

    /**
     * Calls the AndroidSystem member with the given name through the jni helper; the result comes
     * back boxed, which is why the asserts compare against Boolean, Integer, Float and Long
     * values.
     */
    static Object sys(String name, Object... args) throws Exception {
        return jni(AndroidSystem.class, name, args);
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        assertEquals(1, AndroidSystem.GetVersionCode());
        assertEquals("1.0", sys("GetVersionName"));
        // The name is the manufacturer with a capital first letter, then the model; when the model
        // already starts with the manufacturer, as in the second case, it is not repeated, so both
        // give "Acme X1".
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("X1");
        assertEquals("Acme X1", AndroidSystem.getDeviceName());
        ShadowBuild.setModel("acme X1");
        assertEquals("Acme X1", AndroidSystem.getDeviceName());
        assertEquals(false, sys("IsKindleFire"));
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
        assertEquals(true, sys("IsKindleFire"));
        // The default locale is global to the JVM, so it is saved and put back to keep later tests
        // off Locale.FRANCE.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", sys("GetLocaleCountryCode"));
        assertEquals("France", sys("GetLocaleCountryName"));
        Locale.setDefault(locale);
        assertTrue(AndroidSystem.GetDeviceYearClass() >= 2008);
        String udid = (String) sys("GetOpenUDID");
        // The id must be non-empty and stable: a second call returns the same string.
        assertTrue(udid.length() > 0 && udid.equals(sys("GetOpenUDID")));
        assertTrue(((String) sys("getCpuInfo")).startsWith("abi: " + Build.CPU_ABI + "\n"));
        // Density comes from the activity's default display, and the different 300 and 310 values
        // show that X and Y are read separately.
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setXdpi(300);
        display.setYdpi(310);
        assertEquals(300f, sys("getScreenPixelsPerInchX"));
        assertEquals(310f, sys("getScreenPixelsPerInchY"));
    }

    @Test
    public void networkMaskAndStorage() throws Exception {
        // With both networks up the result is 3; clearing only the Wi-Fi entry drops it to 2, so
        // Wi-Fi accounts for 1 of the value.
        assertEquals(3, sys("getWifiMobileConnectivity"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(2, sys("getWifiMobileConnectivity"));
        // Each registration gives block count, free blocks and available blocks; the reported
        // sizes are available blocks (10, 4) and total blocks (100, 50) times the shadow's block
        // size, never the free count (20, 5).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 50, 5, 4);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, sys("getAvailableInternalMemorySize"));
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, sys("getTotalInternalMemorySize"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(4L * ShadowStatFs.BLOCK_SIZE, sys("getAvailableExternalMemorySize"));
        assertEquals(50L * ShadowStatFs.BLOCK_SIZE, sys("getTotalExternalMemorySize"));
        // An unmounted external volume reports 0 for both sizes even though stats are still
        // registered for it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(0L, sys("getAvailableExternalMemorySize"));
        assertEquals(0L, sys("getTotalExternalMemorySize"));
    }

    @Test
    public void storePagesOpenAsViewIntentsOrReturnFalse() throws Exception {
        String app = activity.getPackageName();
        // Each row pairs an opener with the exact URI it must launch, built from this app's
        // package name.
        String[][] pages = { { "OpenAmazonMarketForThisPackage", "http://www.amazon.com/gp/mas/dl/android?p=" + app },
                { "OpenGooglePlayMarketForThisPackage", "market://details?id=" + app }, { "OpenSamsungMarketForThisPackage", "samsungapps://ProductDetail/" + app } };
        for (String[] page : pages) {
            assertEquals(true, sys(page[0]));
            // getNextStartedActivity also takes the intent off the queue, so each loop pass sees
            // only its own launch.
            assertEquals(page[1], shadowOf(activity).getNextStartedActivity().getDataString());
        }
        assertEquals(true, sys("OpenGooglePlayMarket", "other.game"));
        assertEquals("market://details?id=other.game", shadowOf(activity).getNextStartedActivity().getDataString());
        // With activity checking on, starting an intent that no installed activity handles throws,
        // and every opener is expected to catch that and return false.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (String[] page : pages)
            assertEquals(false, sys(page[0]));
        assertEquals(false, sys("OpenGooglePlayMarket", "other.game"));
    }

    @Test
    public void crashReportsReachTheCrashReportingService() {
        // Keys, user data, a log line and a forced exception all go through the wrapper; the
        // asserts then read the static fields of com.b.a.h.
        CrashlyticsWrapper.start();
        CrashlyticsWrapper.setKeyBool("b", true);
        CrashlyticsWrapper.seyKeyString("s", "v");
        CrashlyticsWrapper.setKeyDouble("d", 1.5);
        CrashlyticsWrapper.setKeyInt("i", 3);
        CrashlyticsWrapper.setUserEmail("p@example.com");
        CrashlyticsWrapper.setUserName("Player");
        CrashlyticsWrapper.log("line");
        CrashlyticsWrapper.logException();
        // The keys keep insertion order b, s, d, i, and each value keeps its own type's string
        // form, as 1.5 and 3 show.
        assertEquals("{b=true, s=v, d=1.5, i=3}", com.b.a.h.keys.toString());
        assertEquals("p@example.com Player [line]", com.b.a.h.email + " " + com.b.a.h.name + " " + com.b.a.h.log);
        assertEquals("Forced Exception", com.b.a.h.exceptions.get(0).getMessage());
    }

    @Test
    public void analyticsKeepsKeysSessionAndEvents() {
        // The event list is static, so it is emptied first to keep events from earlier tests out
        // of the comparison.
        GameAnalytics.events.clear();
        assertTrue(GameAnalytics_Android.init("secret", "game"));
        // init takes the secret first and the game key second, so the stored fields read in
        // swapped order; a session is open right after init.
        assertEquals("game secret true", GameAnalytics.gameKey + " " + GameAnalytics.secretKey + " " + GameAnalytics.sessionActive);
        GameAnalytics_Android.registerEvent("start");
        GameAnalytics_Android.registerEventWithValue("kills", 2.5f);
        GameAnalytics_Android.registerPurchase("buy", "sword", 3);
        // Plain and valued events are recorded as design events, and purchases as business events
        // carrying all three arguments.
        assertEquals(List.of("design start", "design kills 2.5", "business buy sword 3"), GameAnalytics.events);
    }
}
