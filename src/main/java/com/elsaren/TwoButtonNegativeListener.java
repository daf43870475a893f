/*
 * Handles the negative button of the two-button dialog: it reports choice 1 to native code under
 * the owner's optionId when that id is non-negative, then closes the dialog and restores immersive
 * mode.
 */
package com.elsaren;

import android.content.DialogInterface;

final class TwoButtonNegativeListener implements DialogInterface.OnClickListener
{
	private final TwoButtonDialogRunnable owner;

	TwoButtonNegativeListener(TwoButtonDialogRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		if (owner.optionId >= 0)
		{
			AndroidActivity.NativeDialogOption(owner.optionId, 1);
		}

		dialog.cancel();

		// this must be done on the UI thread
		AndroidActivity.sActivity.setImmersiveMode();
	}
}
