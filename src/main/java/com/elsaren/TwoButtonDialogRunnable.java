package com.elsaren;

import android.app.AlertDialog;

/**
 * Positive button reports option 0, negative option 1, through NativeDialogOption.
 */
final class TwoButtonDialogRunnable implements Runnable
{
	final int optionId;
	private final String title;
	private final String message;
	private final String positiveText;
	private final String negativeText;

	TwoButtonDialogRunnable(int optionId, String title, String message, String positiveText, String negativeText)
	{
		this.optionId = optionId;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
	}

	@Override
	public final void run()
	{
		// this must be done on the UI thread
		AlertDialog.Builder alertDialogBuilder =
				new AlertDialog.Builder(AndroidActivity.sActivityContext);
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positiveText, new TwoButtonPositiveListener(this))
				.setNegativeButton(negativeText, new TwoButtonNegativeListener(this));

		// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
		// show it. May throw an exception if bad context provided
		try
		{
			// A show failure is swallowed, so no option is ever reported then.
			alertDialog.show();
		}
		catch (Exception e)
		{
		}
	}
}
