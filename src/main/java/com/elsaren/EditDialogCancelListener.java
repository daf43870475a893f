/*
 * Handles the negative button of the text-input dialog built by EditTextDialogRunnable: it reports
 * a cancel to native code, then closes the dialog and restores immersive mode.
 */
package com.elsaren;

import android.content.DialogInterface;

final class EditDialogCancelListener implements DialogInterface.OnClickListener
{
	private final EditTextDialogRunnable owner;
	final NativeTextWatcherEditText editText;

	EditDialogCancelListener(EditTextDialogRunnable owner, NativeTextWatcherEditText editText)
	{
		this.owner = owner;
		this.editText = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		String newText = editText.getText().toString();
		if (owner.callbackId >= 0)
		{
			// A negative callbackId means no native listener. False marks a cancel, and the
			// dialog's original default text is sent, not what was typed.
			AndroidActivity.NativeDialogEditTextOption(owner.callbackId, false, owner.defaultText);
		}

		dialog.cancel();

		// this must be done on the UI thread
		AndroidActivity.sActivity.setImmersiveMode();
	}
}
