/*
 * Handles the only button of the message dialog: it reports choice 0 to native code under the
 * owner's optionId unless that id is negative, then closes the dialog and restores immersive mode.
 */
package com.elsaren;

import android.content.DialogInterface;

final class MessageDialogClickListener implements DialogInterface.OnClickListener
{
    private final MessageDialogRunnable owner;

    MessageDialogClickListener(MessageDialogRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        if (owner.optionId >= 0)
        {
            AndroidActivity.NativeDialogOption(owner.optionId, 0);
        }

        // cancel the dialog
        dialog.cancel();

        // this must be done on the UI thread
        AndroidActivity.sActivity.setImmersiveMode();
    }
}
