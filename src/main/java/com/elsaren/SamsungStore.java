/*
 * Drives Samsung in-app purchases through activities of the Samsung IAP package and AsyncTasks,
 * and reports results to native code. initStore creates a BillingHelper and launches the account
 * activity with request code 2. When that activity returns RESULT_OK, onActivityResult binds the
 * IAP service. onInitSucceeded then loads the item list and the purchased items. purchaseItem
 * opens the payment activity with request code 1, and its result either starts server verification
 * or reports a cancellation. Static flags shared with the tasks tell isProductPurchased when
 * initialization and the inbox load have finished.
 */
package com.elsaren;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class SamsungStore {

	/**
	 * Set from the appId given to initStore and sent as ITEM_GROUP_ID with every purchase request.
	 */
	static String itemGroupId = null;
	static int mode = 0;
	static InitTask initTask = null;
	static IapResult initResult = null;
	static SamsungTaskHolder taskHolder = null;
	static BillingHelper billingHelper = null;
	/**
	 * isProductPurchased polls initDone, initFailed and inboxLoaded from the calling thread;
	 * purchaseItem also requires initDone.
	 */
	static boolean initDone = false;
	static boolean initFailed = false;
	static boolean itemListDone = false;
	static ItemListTask itemListTask = null;
	static ArrayList<BaseItem> items = new ArrayList<BaseItem>();
	static boolean inboxLoaded = false;
	/**
	 * Scanned by isItemPurchased; with an empty list, every product reads as not purchased.
	 */
	static ArrayList<StoredPurchase> purchases = new ArrayList<StoredPurchase>();
	static PurchasedItemsTask inboxTask = null;
	

	// Native callbacks
	static native void NativeFoundIAP(
		String	productIdentifier,
		String	title,
		String	description,
		String	price
	);

	static native void NativeItemsNotFound();

	static native void NativeItemPurchased(
		String	productIdentifier
	);

	static native void NativeTransactionCancelled(
		String	productIdentifier
	);


	/**
	 * Like the other Safe* methods, this cancels an unfinished earlier task of the same kind
	 * before executing a replacement. Start failures are caught and not rethrown, so callers get
	 * no signal.
	 */
	static void
	SafeGetItemListTask()
	{
		try {
			
			if (itemListTask != null) {
				if (itemListTask.getStatus() != AsyncTask.Status.FINISHED)
					itemListTask.cancel(true);
			}
			
			itemListTask = new ItemListTask("10");
			itemListTask.execute();
			
		} catch (RejectedExecutionException rex){
			String str = "Samsung: safeGetItemListTask()\n" + rex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			String str = "Samsung: safeGetItemListTask()\n" + e.toString();
		}
	}
	
	
	static void
	SafeInitTask()
	{
		try {
			
			if (initTask != null) {
				if (initTask.getStatus() != AsyncTask.Status.FINISHED)
					initTask.cancel(true);
			}
			
			initTask = new InitTask();
			initTask.execute();
			
		} catch (RejectedExecutionException rex){
			String str = "Samsung: safeInitTask()\n" + rex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			String str = "Samsung: safeInitTask()\n" + e.toString();
		}
	}
	
	
	static void
	SafeItemInboxTask()
	{
		try {
			
			if (inboxTask != null) {
				if (inboxTask.getStatus() != AsyncTask.Status.FINISHED)
					inboxTask.cancel(true);
			}
			
			inboxTask = new PurchasedItemsTask();
			inboxTask.execute();
			
		} catch (RejectedExecutionException rex){
			String str = "Samsung: safeItemInboxTask()\n" + rex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			String str = "Samsung: safeItemInboxTask()\n" + e.toString();
		}
	}

	
	/**
	 * Init is done: load the item list and the purchased items.
	 */
	static void
	onInitSucceeded()
	{
		// Both loads are started back to back; isProductPurchased waits for the inbox load through
		// inboxLoaded.
		SafeGetItemListTask();
		SafeItemInboxTask();
	}


	/**
	 * True only means the store was initialized and a FoundIapFinder thread was started; product
	 * details arrive asynchronously.
	 */
	public static boolean
	getProductDetails(
		String		iapId
	)
	{	
		boolean retval = false;
		
		if (billingHelper != null)
		{
			retval = true;
			FoundIapFinder find = new FoundIapFinder(iapId);
			find.start();
		}
        return retval;
	}
	
	
	/**
	 * Replaces billingHelper on every call. Returns true only when the account activity was
	 * launched. If the IAP package is missing, an update dialog is shown instead; if no account is
	 * set up, nothing is launched and false is returned.
	 */
	public static boolean
	initStore(
		String		appId,
		int			modeint
	)
	{
		boolean retval = false;
        
        mode = modeint;
    	itemGroupId = appId;

    	// create main helper
    	billingHelper = new BillingHelper(AndroidActivity.sActivity);
    	billingHelper.mode = modeint;

    	// Verify Samsung Apps is installed
    	if (!BillingHelper.isIapInstalled(AndroidActivity.sActivity))
    		AndroidActivity.sActivity.runOnUiThread(new UpdateDialogRunnable());

    	// Start the account activity
    	else if (BillingHelper.isAccountSetUp(AndroidActivity.sActivity)) {
    		// Request code 2 is handled by the case 2 branch of onActivityResult.
    		ComponentName componentName = new ComponentName( "com.sec.android.iap", "com.sec.android.iap.activity.AccountActivity");
    		Intent intent = new Intent();
    		intent.setComponent(componentName);
    		AndroidActivity.sActivity.startActivityForResult(intent, 2);
    		retval = true;
    	}
        
        return retval;
    }
	
	
	/**
	 * Uses an exact string match and stops at the first stored purchase with that item ID.
	 */
	public static boolean 
	isItemPurchased(
		String	productId
	) 
	{
		boolean retval = false;
        for (StoredPurchase purchase : purchases) {
            if (purchase.getItemId().equals(productId)) {
            	retval = true;
            	break;
            }
        }
		return retval;
	}
	
	
	/**
	 * Blocks the calling thread, sleeping in one-second steps until initialization and the inbox
	 * load have both finished. It returns false as soon as initFailed is set, and interrupts are
	 * swallowed.
	 */
	public static boolean 
	isProductPurchased(
		String	iapId
	) 
	{
		// Fail if the store has not been set up
		boolean retval = false;

		if (billingHelper != null)
		{
 			// Wait for the init task to finish
			while ((initDone == false) || (inboxLoaded == false))
			{
				// Wait a bit before checking again
				try {
					Thread.sleep(1000);
				} 
				catch (InterruptedException e) {
	            }
				
				// Check to see if we're failed completely
				if (initFailed == true) {
					return retval;
				}
			}
			
			// Check if we own the item locally 
			retval = isItemPurchased(iapId);		
		}

		return retval;

	}
	
	
	public static void
	onActivityResult(
		int requestCode,
		int resultCode,
		Intent data
	)
	{
		// Request code 1 is a payment result and code 2 is the account activity; any other code is
		// ignored.
		switch (requestCode) {
			
			case 2:
				if (Activity.RESULT_OK == resultCode) {
					billingHelper.bindIapService(new AccountActivityCallback());
				}
				break;
				
			case 1: 
				String iapId = "";
				PurchaseData result = null;
				// Defaults to a non-zero status so a result without extras never counts as a
				// successful payment.
				int status = 1;

				// With null data, nothing is reported to native code.
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
				       
						String invokingThirdPartyName = bundle.getString("THIRD_PARTY_NAME");
				        status = bundle.getInt("STATUS_CODE");
				        String errString = bundle.getString("ERROR_STRING");
			        	iapId = bundle.getString("ITEM_ID");
			        	String resultObject = bundle.getString("RESULT_OBJECT");
			        	result = new PurchaseData(resultObject);
				    } else {
				    	// No extras: after the dialog, status is still 1 and iapId is empty, so a
				    	// RESULT_OK or RESULT_CANCELED result reports NativeTransactionCancelled
				    	// with an empty product ID.
				    	billingHelper.showDialog( AndroidActivity.sActivity,  "Payment error",  "The payment was not processed successfully.", true, null);
				    }

					// Verify result
					if (Activity.RESULT_OK == resultCode) {            
				        // Status 0 is treated as success, and only then is the purchase verified
				        // with the server.
				        if (status == 0 ) {
							String str = "Samsung: Payment successful, verifying... " + iapId;
				        	SafeVerifyClientToServerTask(result);
				        } else {
							String str = "Samsung: Payment failed: " + iapId;
				        	NativeTransactionCancelled(iapId);
				        }
			        } else if ( resultCode == Activity.RESULT_CANCELED ) {
						String str = "Samsung: Payment canceled: " + iapId;
			        	NativeTransactionCancelled(iapId);
			        }
				}
		}
	}
	
	
	private static PurchaseVerifyTask verifyTask = null;
	
	/**
	 * Same cancel-then-replace pattern as the other Safe* methods, applied to purchase
	 * verification.
	 */
	private static void
	SafeVerifyClientToServerTask(
		PurchaseData obj
	)
	{
		try {
			
			if (verifyTask != null) {
				if (verifyTask.getStatus() != AsyncTask.Status.FINISHED)
					verifyTask.cancel(true);
			}
			
			verifyTask = new PurchaseVerifyTask(obj);
			verifyTask.execute();
			
		} catch (java.util.concurrent.RejectedExecutionException rex){
			String str = "Samsung: safeVerifyClientToServerTask()\n" + rex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			String str = "Samsung: safeVerifyClientToServerTask()\n" + e.toString();
		}
	}
	
	/**
	 * Requires a billing helper and finished initialization. True means the payment activity
	 * launch was attempted; the outcome comes back through onActivityResult case 1.
	 */
	public static boolean purchaseItem(
		String	iapId
	)
	{
		boolean retval = false;
		
		// Check for a valid billing helper and initialized items
		if ((billingHelper != null) && (initDone == true)) {
			retval = true;
        	try
        	{
                Bundle bundle = new Bundle();
                // The app's own package name identifies the caller to the payment activity.
                bundle.putString("THIRD_PARTY_NAME", billingHelper.context.getPackageName());
                bundle.putString("ITEM_GROUP_ID", itemGroupId);
                bundle.putString("ITEM_ID", iapId);

                ComponentName componentName = new ComponentName( "com.sec.android.iap",  "com.sec.android.iap.activity.PaymentMethodListActivity");
                Intent intent = new Intent( "android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setComponent(componentName);
                intent.putExtras(bundle);
                
                // Request code 1 routes the result to the payment branch of onActivityResult.
                AndroidActivity.sActivity.startActivityForResult(intent, 1);
        	}
            catch(Exception e)
        	{
        		e.printStackTrace();
        	}
		}
        
        return retval;
    }
	
}
