/*
 * Handles GCM intents passed on by BChaos_GcmBroadcastReceiver, on the IntentService worker
 * thread. For a data message it either posts a system notification that reopens AndroidActivity
 * with the message and gameID extras, or hands the extras to native code. That second path runs
 * when showNotificationMessage is false: every extra goes through wrap into JSON, and the string
 * goes to GotGoogleCloudMessage. Send-error and deleted types are only formatted into local
 * strings. The receiver's wake lock is released after a non-null intent is handled.
 */
package com.elsaren;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class BChaos_GcmIntentService extends IntentService {
	/**
	 * Math.random() lies in [0, 1), so the cast starts the id at 0; it rises by one after each
	 * posted notification, giving each its own id and PendingIntent request code.
	 */
	public static int NOTIFICATION_ID = (int) Math.random();
	/**
	 * Process-wide switch between the notification path and the native JSON path, set through
	 * setShowNotificationMessages.
	 */
	public static boolean showNotificationMessage = true;
	
    public static final String TAG = "SampleStudio";
    private static native void GotGoogleCloudMessage(String jsonAsString);

    public BChaos_GcmIntentService() {
        super("BChaos_GcmIntentService");
    }
    public static void setShowNotificationMessages(boolean showNotificationMessages) {
    	showNotificationMessage = showNotificationMessages;
    }
    
    /**
     * Sentinel returned by wrap for null, so a null extra still becomes an entry rather than being
     * removed as JSONObject.put does with a null value.
     */
    public static final Object NULL = new NullValue();
    
	/**
	 * Checks in this order: null to NULL; JSON values and NULL unchanged; collections and arrays
	 * to JSONArray, so int[]{1, 2} becomes [1,2]; maps to JSONObject; boxed primitives and strings
	 * unchanged; other java.* classes to toString. Anything else, such as an android.os.Bundle, or
	 * any exception while converting, gives null.
	 */
	public static Object wrap(Object obj) {
		if (obj == null) {
			return NULL;
		}
  		if (obj instanceof JSONArray || obj instanceof JSONObject
   		 		|| obj.equals(NULL)) {
  				return obj;
  		}
  		try {
  			if (obj instanceof Collection) {
  				return new JSONArray((Collection<?>) obj);
  			} else if (obj.getClass().isArray()) {
  				return new JSONArray(obj);
  			}
  			if (obj instanceof Map) {
  				return new JSONObject((Map<?, ?>) obj);
  			}
  			if (obj instanceof Boolean || obj instanceof Byte
  					|| obj instanceof Character || obj instanceof Double
  					|| obj instanceof Float || obj instanceof Integer
  					|| obj instanceof Long || obj instanceof Short
  					|| obj instanceof String) {
  				return obj;
  			}
  			if (obj.getClass().getPackage().getName().startsWith("java.")) {
  				return obj.toString();
  			}
  		} catch (Exception ignored) {
  		}
  		return null;
  	}

    
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // The getMessageType() intent parameter must be the intent you received
            // in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);

            // An empty bundle skips all handling but still reaches the wake lock release.
            if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
                /*
                 * Filter messages based on message type. Since it is likely that GCM
                 * will be extended in the future with new message types, just ignore
                 * any message types you're not interested in, or that you don't
                 * recognize.
                 */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    String logMessage = "Google Cloud Messaging: Send error: "+extras.toString();
                } else if (GoogleCloudMessaging.
                        MESSAGE_TYPE_DELETED.equals(messageType)) {
                    String logMessage = "Google Cloud Messaging: Deleted messages on server: "
                            + extras.toString();
                 
                } else if (GoogleCloudMessaging.
                        MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    String logMessage = "Google Cloud Messaging: Received: "+extras.toString();
                    if (showNotificationMessage) {
                    	String message = extras.getString("message");
                    	String gameID = extras.getString("gameID");
                    	String showingMessage = "Google Cloud Messaging: Showing Message: "+message;
                    	NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						Intent notificationIntent = new Intent(this, AndroidActivity.class);
						notificationIntent.putExtra("gameID", gameID);
						notificationIntent.putExtra("message", message);
						// With CLEAR_TOP and SINGLE_TOP, an AndroidActivity already on top gets
						// this intent through onNewIntent instead of a new instance.
						notificationIntent.addFlags(
						        Intent.FLAG_ACTIVITY_CLEAR_TOP 
						        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// FLAG_UPDATE_CURRENT rewrites extras of a PendingIntent with the same
						// request code, so the per-notification code keeps older notifications
						// pointing at their own message.
						PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						int icon = getResources()
						   .getIdentifier("icon","drawable","com.elsaren.thelastwarlock");
						Uri soundURI = Uri.parse( "android.resource://" + getPackageName() + "/raw/newturn" );
						String audioMessage = "Google Cloud Messaging: Using audio: "+soundURI;
						// The vibrate pattern alternates off and on times in milliseconds,
						// starting with a 0 ms delay; the LED blinks green 300 ms on, 100 ms off.
						NotificationCompat.Builder mBuilder =
					            new NotificationCompat.Builder(this)
					    .setSmallIcon(icon)
					    .setContentTitle("The Last Warlock")
					    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
					    .setSound(soundURI)				    
					    .setAutoCancel(true)
					    .setContentText(message)
					    .setVibrate(new long[] { 0, 80, 150, 130, 150, 200, 200 })
					    .setLights(Color.GREEN, 300, 100)
					    
					    ;
					    mBuilder.setContentIntent(pendingIntent);
	
						notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
						NOTIFICATION_ID ++;
                    } else {
                    	String jsonAsString = "";
                    	if(extras != null){
                            JSONObject obj = new JSONObject();
                            boolean hasData = false;
                            for (String key : extras.keySet()) {
                            	try {
                                    // put throws JSONException for NaN or infinite numbers,
                                    // skipping that key; a null from wrap removes the key yet
                                    // still sets hasData.
                                    obj.put(key, BChaos_GcmIntentService.wrap(extras.get(key)));
                                    hasData = true;	
                            	} catch (JSONException e) {
                            	}
                            }
                            // So native code gets an empty string when no put succeeded, and can
                            // get "{}" when every wrapped value was null.
                            if (hasData) {
                                jsonAsString = obj.toString();
                            }
                        }
                            
                        GotGoogleCloudMessage(jsonAsString);
                        }
                    
                    
                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            BChaos_GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
