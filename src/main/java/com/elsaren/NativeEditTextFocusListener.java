package com.elsaren;

import android.view.View;

final class NativeEditTextFocusListener implements View.OnFocusChangeListener
{
	private final NativeEditText editText;

	NativeEditTextFocusListener(NativeEditText editText)
	{
		this.editText = editText;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		// Reports a start only when focus is gained; Enter reports the end.
		if (hasFocus)
			AndroidActivity.sActivity.NativeOnEditTextStart(editText.nativeId, editText.getText().toString());
	}
}
