package com.elsaren;

import android.content.Context;
import android.widget.EditText;

public final class NativeTextWatcherEditText extends EditText
{
	// id to pass to native method for callback
	public int nativeId;
	// false while EditText's own constructor sets its empty text, before nativeId can be set
	private boolean constructed;

	public NativeTextWatcherEditText(Context context)
	{
		super(context);
		constructed = true;

		// Enter key-down is swallowed so it never reaches the field.
		setOnKeyListener(new EditTextEnterKeyListener(this));
	}

	@Override
	protected final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		// only call if set! It is still possible to have a default value!
		if (constructed && nativeId >= 0)
		{
			String newText = text.toString();
			// Fires on every change, including setText calls made after nativeId is set.
			AndroidActivity.NativeEditTextChanged(nativeId, newText);
		}
	}
}
