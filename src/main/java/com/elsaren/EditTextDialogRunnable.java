/*
 * Builds and shows, on the UI thread, a dialog that can't be cancelled and holds one
 * NativeTextWatcherEditText set up from the constructor's options. The field carries callbackId,
 * so its edits reach native code as they happen. Both buttons get this runnable as owner and read
 * callbackId and defaultText back from it.
 */
package com.elsaren;

import android.app.AlertDialog;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

final class EditTextDialogRunnable implements Runnable
{
	private final String title;
	private final String message;
	private final String positiveText;
	private final String negativeText;
	final String defaultText;
	private final String hint;
	private final boolean isPassword;
	private final int keyboardKind;
	private final int textFlags;
	private final int maxLength;
	private final boolean selectAllOnFocus;
	final int callbackId;

	EditTextDialogRunnable(int callbackId, String title, String message, String positiveText,
						   String negativeText, String defaultText, String hint,
						   boolean isPassword, int keyboardKind, int textFlags,
						   int maxLength, boolean selectAllOnFocus)
	{
		this.callbackId = callbackId;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.defaultText = defaultText;
		this.hint = hint;
		this.isPassword = isPassword;
		this.keyboardKind = keyboardKind;
		this.textFlags = textFlags;
		this.maxLength = maxLength;
		this.selectAllOnFocus = selectAllOnFocus;
	}

	@Override
	public final void run()
	{
        // this must be done on the UI thread
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(AndroidActivity.sActivityContext);
		// An empty title leaves the dialog untitled; an empty message is handled the same way
		// below.
		if (!title.isEmpty())
		{
			alertDialogBuilder.setTitle(title);
		}

// Set up the input
        final NativeTextWatcherEditText editText =
                new NativeTextWatcherEditText(AndroidActivity.sActivityContext);
		// Set before setText, so a non-negative id already gets a NativeEditTextChanged report for
		// the default text.
		editText.nativeId = callbackId;
        // Plain text is the fallback; the checks below replace it only for keyboardKind 2 to 4 or
        // textFlags 1 to 3.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText(defaultText, TextView.BufferType.EDITABLE);
		editText.setHint(hint);

		if (selectAllOnFocus)
		{
			editText.setSelectAllOnFocus(true);
		}

		if (isPassword)
		{
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

		// A maxLength of zero or less leaves the length unlimited.
		if (maxLength > 0)
		{
			editText.setFilters(
					new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}

		// keyboardKind is checked first, and textFlags apply only when no keyboard kind matched.
		// For example, keyboardKind 3 with textFlags 1 gives a number field with no
		// capitalisation. Kind 4 (email) is used only from Honeycomb on; on older versions it
		// falls through to the textFlags checks.
		if (keyboardKind == 2)
		{
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		else if (keyboardKind == 3)
		{
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else if ((keyboardKind == 4) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
		{
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
		}
		else if (textFlags == 1)
		{
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		}
		else if (textFlags == 2)
		{
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		}
		else if (textFlags == 3)
		{
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		}

		if (!message.isEmpty())
		{
			alertDialogBuilder.setMessage(message);
		}

		// set custom edit text
		alertDialogBuilder.setView(editText)
				.setCancelable(false)
				.setPositiveButton(positiveText, new EditDialogOkListener(this, editText))
				.setNegativeButton(negativeText, new EditDialogCancelListener(this, editText));

		// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
		// show it. May throw an exception if bad context provided
		try
		{
			// If show() throws, the exception is swallowed, so no dialog appears and neither
			// button ever reports back.
			alertDialog.show();
		}
		catch (Exception e)
		{
		}
	}
}
