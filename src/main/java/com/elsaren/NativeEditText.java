/*
 * An EditText that reports edits to AndroidActivity under nativeId. Through the listeners attached
 * in the constructor, gaining focus reports the start of an edit and pressing Enter reports its
 * end.
 */
package com.elsaren;

import android.content.Context;
import android.widget.EditText;

public final class NativeEditText extends EditText
{
	// id to pass to native method for callback
	public int nativeId;

	public NativeEditText(Context context)
	{
		super(context);

		setOnFocusChangeListener(new NativeEditTextFocusListener(this));
		setOnKeyListener(new NativeEditTextKeyListener(this));
	}

	@Override
	protected final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		// Only delegates, so this field sends no report for each text change.
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
}
