/*
 * Ends an edit of a NativeEditText when Enter is pressed. On the key-down it sends the field's
 * current text to native code under its nativeId and consumes the key; all other key events
 * dispatch normally.
 */
package com.elsaren;

import android.view.KeyEvent;
import android.view.View;

final class NativeEditTextKeyListener implements View.OnKeyListener
{
	private final NativeEditText editText;

	NativeEditTextKeyListener(NativeEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
				(keyCode == KeyEvent.KEYCODE_ENTER))
		{
			AndroidActivity.sActivity.NativeOnEditTextEnd(editText.nativeId, editText.getText().toString());

			// consume this key
			return true;
		}

		// continue dispatching this key
		return false;
	}
}
