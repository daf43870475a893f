/*
 * Runs the game's single activity and gives the native engine a static handle to it. onCreate
 * stores the instance in sActivity, and every static entry point reaches the UI through it, so
 * none may run before onCreate. The entry points post their UI work with runOnUiThread, or start
 * background tasks for HTTP. Lifecycle callbacks keep the static state field current and pass
 * resume and pause on to the render view and GameAnalytics_Android. Activity results go to both
 * stores, and the native methods carry results back to the engine.
 */
package com.elsaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.amazon.ags.api.AmazonGamesClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The game's activity: it shows the render view and is the bridge that the native engine calls
 * and reports back through. The static entry points below are called by the engine through JNI.
 */
public class AndroidActivity extends Activity {

	/**
	 * Set only in onCreate and never cleared here, so after onDestroy it still points at the
	 * destroyed activity.
	 */
	static AndroidActivity sActivity = null;
	static Context sActivityContext = null;
	/**
	 * Starts as STOPPED before any activity exists; each lifecycle callback below sets it after
	 * calling super.
	 */
	static ActivityState state = ActivityState.STOPPED;
	/**
	 * Every field that ShowEditText opens is appended here on the UI thread; nothing in this class
	 * removes entries.
	 */
	static ArrayList<NativeEditText> mEditTextArray = new ArrayList<NativeEditText>();
	static AmazonGamesClient mAmazonGamesClient = null;

	RenderView renderView = null;

	static {
		// Runs when the class is loaded, so the native methods declared below are bound before any
		// instance or static entry point can use them.
		System.loadLibrary("elsaren");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both statics are set before the render view is built, so the entry points can reach the
		// activity as soon as onCreate has run.
		sActivity = this;
		sActivityContext = this;

		renderView = new RenderView(this, 2, 24);
		setContentView(renderView);
		setImmersiveMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		state = ActivityState.RUNNING;
		// The render view is resumed after state becomes RUNNING; onPause mirrors this with
		// PAUSED.
		renderView.onResume();
		GameAnalytics_Android.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		state = ActivityState.PAUSED;
		renderView.onPause();
		GameAnalytics_Android.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		state = ActivityState.STOPPED;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		state = ActivityState.DESTROYED;
	}

	/**
	 * Each store takes only its own request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither store's return value is checked, so both calls always run, in this order.
		SamsungStore.onActivityResult(requestCode, resultCode, data);
		IAPGooglePlay.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A tapped notification brings its gameID and message extras here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the launch intent, so a later getIntent returns the tapped notification's
		// extras.
		setIntent(intent);
	}

	void setImmersiveMode() {
		runOnUiThread(new ImmersiveModeRunnable(this));
	}

	void HideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The render view's window token ties the hide request to the window that holds the
		// keyboard.
		imm.hideSoftInputFromWindow(renderView.getWindowToken(), 0);
	}

	/**
	 * Reads until read returns -1, taking up to 4096 bytes per call, for example 4096, 4096 and
	 * 1808 for a 10000-byte stream. The stream is left open for the caller.
	 */
	static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	//
	// Entry points called by the engine
	//

	static void ShowMessageDialog(int optionId, String title, String message, String positiveText) {
		// The engine may call from another thread, so the dialog is built on the UI thread;
		// optionId is passed to the runnable with the texts.
		sActivity.runOnUiThread(new MessageDialogRunnable(optionId, title, message, positiveText));
	}

	static void ShowTwoButtonDialog(int optionId, String title, String message, String positiveText, String negativeText) {
		sActivity.runOnUiThread(new TwoButtonDialogRunnable(optionId, title, message, positiveText, negativeText));
	}

	static void ShowEditTextDialog(int callbackId, String title, String message, String positiveText,
			String negativeText, String defaultText, String hint, boolean isPassword, int keyboardKind,
			int textFlags, int maxLength, boolean selectAllOnFocus) {
		sActivity.runOnUiThread(new EditTextDialogRunnable(callbackId, title, message, positiveText,
				negativeText, defaultText, hint, isPassword, keyboardKind, textFlags, maxLength, selectAllOnFocus));
	}

	/**
	 * Opens a native text field over the render view, focused with the soft keyboard up.
	 */
	static void ShowEditText(final int nativeId) {
		// Focus is requested before showSoftInput, because the input method only shows for the
		// focused view.
		sActivity.runOnUiThread(new Runnable() {
			public void run() {
				NativeEditText editText = new NativeEditText(sActivity);
				editText.nativeId = nativeId;
				mEditTextArray.add(editText);
				// addContentView places the field over the render view rather than replacing it:
				// full width, height wrapped to the text.
				sActivity.addContentView(editText, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) sActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		});
	}

	static void ClearEditTextFocus(int nativeId) {
		sActivity.runOnUiThread(new FocusClearTask(nativeId));
	}

	static void HTTPGetRequest(String url, int requestId) {
		// The request runs as an AsyncTask rather than on the caller's thread; requestId goes with
		// it.
		new HttpGetTask(url, requestId).execute();
	}

	static void HTTPPostRequest(String url, String body, int requestId) {
		new HttpPostTask(url, body, requestId).execute();
	}

	static void GameCircleLogIn() {
		// The login result goes to the GameCircleCallback instance; this call returns before it
		// arrives.
		AmazonGamesClient.initialize(sActivity, new GameCircleCallback());
	}

	//
	// Native methods
	//

	native void NativeOnEditTextStart(int nativeId, String text);

	/**
	 * This one and NativeOnEditTextStart are instance methods, so they are called on an activity
	 * object; the rest are static.
	 */
	native void NativeOnEditTextEnd(int nativeId, String text);

	static native void NativeEditTextChanged(int nativeId, String text);

	static native void NativeDialogEditTextOption(int callbackId, boolean ok, String text);

	static native void NativeDialogOption(int optionId, int option);

	static native void HTTPRequestComplete(int requestId, boolean success, byte[] data);

	static native void GameCircleLoggedIn(String playerId, String alias);

	static native void GameCircleLogInFailed();
}
