package com.elsaren;

import android.app.AlertDialog;

/**
 * Shows a one-button dialog; must be posted to the UI thread.
 */
final class MessageDialogRunnable implements Runnable
{
    /**
     * Negative means the button press is not reported to native code.
     */
    final int optionId;
    private final String title;
    private final String message;
    private final String positiveText;

    MessageDialogRunnable(int optionId, String title, String message, String positiveText)
    {
        this.optionId = optionId;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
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
                .setPositiveButton(positiveText, new MessageDialogClickListener(this));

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
