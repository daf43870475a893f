/*
 * Handles the positive button of the text-input dialog: it sends the text currently in the field
 * to native code under the owner's callbackId, then closes the dialog and restores immersive mode.
 */
package com.elsaren;

import android.content.DialogInterface;

final class EditDialogOkListener implements DialogInterface.OnClickListener
{
	private final EditTextDialogRunnable owner;
	final NativeTextWatcherEditText editText;

	EditDialogOkListener(EditTextDialogRunnable owner, NativeTextWatcherEditText editText)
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
			// True marks acceptance; with a negative callbackId the report is skipped, but the
			// dialog still closes.
			AndroidActivity.NativeDialogEditTextOption(owner.callbackId, true, newText);
		}

		dialog.cancel();

		// this must be done on the UI thread
		AndroidActivity.sActivity.setImmersiveMode();
	}
}
