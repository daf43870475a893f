/*
 * Static bridge to the GameAnalytics SDK: init sets it up and opens a session, the register
 * methods send design and business events, and onPause and onResume stop and restart the session.
 * Each boolean method returns true without checking any result.
 */
package com.elsaren;

import com.gameanalytics.android.GameAnalytics;

public class GameAnalytics_Android {
	private final static String TAG = "SampleStudio";
	
	/**
	 * initialise receives the game key before the secret key, the reverse of this method's
	 * parameter order.
	 */
	public static boolean init(String secret_key, String game_key) {
		GameAnalytics.initialise(AndroidActivity.sActivity.getApplicationContext(), game_key, secret_key);
		GameAnalytics.startSession(AndroidActivity.sActivity.getApplicationContext());
		return true;
	}
	
	public static boolean registerEvent(String event_id) {
		GameAnalytics.newDesignEvent(event_id);
		return true;
	}
	
	public static boolean registerEventWithValue(String event_id, float value) {
		GameAnalytics.newDesignEvent(event_id, value);
		return true;
	}

	public static boolean registerPurchase(String event_id, String item_id,
			int cart_type) {
		GameAnalytics.newBusinessEvent (event_id, item_id, cart_type);
		return true;
	}
	
	public static void onPause() {
		GameAnalytics.stopSession();
	}

	public static void onResume() {
		GameAnalytics.startSession(AndroidActivity.sActivity.getApplicationContext());
	}
	
}
