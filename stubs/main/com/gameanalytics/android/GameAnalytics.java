// Stand-in for the GameAnalytics SDK that GameAnalytics_Android calls: it keeps the keys, the
// session state and each design and business event, and prints each.
package com.gameanalytics.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the keys, session state and each event in static fields and prints them; unlike the
 * GameAnalytics SDK, which sends events to its servers, it sends nothing and ignores the Context.
 */
public class GameAnalytics {
    public static String gameKey = null;
    public static String secretKey = null;
    public static boolean sessionActive = false;
    public static int sessionsStarted = 0;
    public static final List<String> events = new ArrayList<String>();

    public static void initialise(Context context, String game_key, String secret_key) {
        gameKey = game_key;
        secretKey = secret_key;
        System.out.println("analytics: initialised with game key " + game_key);
    }

    public static void startSession(Context context) {
        sessionActive = true;
        sessionsStarted++;
        System.out.println("analytics: session " + sessionsStarted + " started");
    }

    public static void stopSession() {
        sessionActive = false;
        System.out.println("analytics: session ended");
    }

    public static void newDesignEvent(String eventId) {
        event("design " + eventId);
    }

    public static void newDesignEvent(String eventId, Float value) {
        event("design " + eventId + " " + value);
    }

    public static void newBusinessEvent(String eventId, String currency, int amount) {
        event("business " + eventId + " " + currency + " " + amount);
    }

    private static void event(String event) {
        events.add(event);
        System.out.println("analytics: " + event);
    }
}
