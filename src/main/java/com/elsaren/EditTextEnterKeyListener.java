/*
 * Swallows the key-down of Enter in the dialog's text field so the field never acts on it; Enter
 * key-up and every other key pass on normally.
 */
package com.elsaren;

import android.view.KeyEvent;
import android.view.View;

final class EditTextEnterKeyListener implements View.OnKeyListener
{
	private final NativeTextWatcherEditText editText;

	EditTextEnterKeyListener(NativeTextWatcherEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// consumes the Enter key event if returns true
		return (event.getAction() == KeyEvent.ACTION_DOWN) &&
				(keyCode == KeyEvent.KEYCODE_ENTER);
	}
}
