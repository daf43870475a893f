/*
 * Opens the activity's one-button, two-button and text-entry dialogs and its in-game text field
 * through their static entry points, presses buttons or keys, and checks the engine calls that
 * come back. Dialogs with a negative id behave normally but report nothing.
 */
package com.elsaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import host.Launcher;

import java.util.List;

import org.junit.Test;

public class DialogTest extends GameTestBase {
    /**
     * Clicks a button of the latest dialog, lets the looper run the posted callbacks, and requires
     * the dialog to have closed.
     */
    void press(int button) {
        AlertDialog dialog = dialog();
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneButtonDialogReportsOptionZeroUnlessItsIdIsNegative() {
        // Id 3 comes back with option 0, the index of the only button. Id -1 shows the same
        // dialog, but the engine hears nothing.
        AndroidActivity.ShowMessageDialog(3, "Title", "Message", "OK");
        idle();
        assertEquals("Title", shadowOf(dialog()).getTitle());
        assertEquals("Message", shadowOf(dialog()).getMessage());
        assertEquals("OK", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("NativeDialogOption(3, 0)"), engine());
        AndroidActivity.ShowMessageDialog(-1, "Title", "Message", "OK");
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(), engine());
    }

    @Test
    public void twoButtonDialogReportsPositiveZeroNegativeOneAndNothingForANegativeId() {
        AndroidActivity.ShowTwoButtonDialog(4, "Title", "Message", "Yes", "No");
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        AndroidActivity.ShowTwoButtonDialog(4, "Title", "Message", "Yes", "No");
        idle();
        press(AlertDialog.BUTTON_NEGATIVE);
        AndroidActivity.ShowTwoButtonDialog(-4, "Title", "Message", "Yes", "No");
        idle();
        press(AlertDialog.BUTTON_NEGATIVE);
        // Positive maps to option 0 and negative to 1. The -4 dialog adds nothing, so only two
        // calls appear.
        assertEquals(List.of("NativeDialogOption(4, 0)", "NativeDialogOption(4, 1)"), engine());
    }

    EditText editDialog(int id, String title, boolean password, int keyboardKind, int textFlags, int maxLength) {
        AndroidActivity.ShowEditTextDialog(id, title, "", "OK", "Cancel", "Bob", "name", password, keyboardKind, textFlags, maxLength, false);
        idle();
        // Finds the dialog's text field by walking its view tree; the cancel case below shows that
        // "Bob" is the default text.
        return Launcher.Session.find(dialog().getWindow().getDecorView(), EditText.class);
    }

    @Test
    public void textDialogReportsChangesThenOkWithTextCutAtMaxLengthOrCancelWithTheDefault() {
        EditText field = editDialog(5, "Name", false, 0, 0, 6);
        // With a limit of 6, "Bob" plus " Smith" (9 characters) is cut to "Bob Sm". The earlier
        // change calls come from filling the field while the dialog opens.
        field.getText().append(" Smith");
        // Enter must not be both consumed and left as a newline in the text.
        assertFalse(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)) && field.getText().toString().contains("\n"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("NativeEditTextChanged(5, \"\")", "NativeEditTextChanged(5, \"\")", "NativeEditTextChanged(5, \"Bob\")", "NativeEditTextChanged(5, \"Bob Sm\")",
                "NativeDialogEditTextOption(5, true, \"Bob Sm\")"), engine());
        editDialog(5, "", false, 0, 0, 0).getText().append("!");
        assertEquals("", shadowOf(dialog()).getTitle().toString());
        // Cancel reports false with the default "Bob", not the text typed since. An empty title
        // stays empty.
        press(AlertDialog.BUTTON_NEGATIVE);
        List<String> calls = engine();
        assertEquals("NativeDialogEditTextOption(5, false, \"Bob\")", calls.get(calls.size() - 1));
        editDialog(-5, "Name", false, 0, 0, 0).getText().append("!");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(), engine());
    }

    @Test
    public void keyboardKindsWinOverTextFlagsAndPasswordsAreMasked() {
        assertTrue(editDialog(1, "t", true, 0, 0, 0).getTransformationMethod() instanceof PasswordTransformationMethod);
        int text = InputType.TYPE_CLASS_TEXT;
        // Each row holds the keyboard kind, the text flags and the expected input type. Kinds 2 to
        // 4 give phone, number or email whatever the flags. Only kind 0 lets flags 1 to 3 add
        // word, sentence or character capitals.
        int[][] cases = { { 2, 1, InputType.TYPE_CLASS_PHONE }, { 3, 2, InputType.TYPE_CLASS_NUMBER },
                { 4, 3, text | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS }, { 0, 1, text | InputType.TYPE_TEXT_FLAG_CAP_WORDS },
                { 0, 2, text | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES }, { 0, 3, text | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS }, { 0, 0, text } };
        for (int[] c : cases)
            assertEquals(c[2], editDialog(1, "t", false, c[0], c[1], 0).getInputType());
    }

    @Test
    public void nativeTextFieldReportsFocusAndEnterAndClearingFocusHidesTheKeyboard() {
        AndroidActivity.ShowEditText(7);
        idle();
        // ShowEditText appends its field to mEditTextArray, so the last entry is the one just
        // made.
        NativeEditText field = AndroidActivity.mEditTextArray.get(AndroidActivity.mEditTextArray.size() - 1);
        field.getText().append("hi");
        assertTrue(field.isShown() && field.isFocused());
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Enter is consumed but reports nothing by itself; only the start and end calls appear
        // below.
        assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // An id that matches no field leaves focus where it is. Id 7 clears focus and hides the
        // keyboard, reporting the typed text.
        AndroidActivity.ClearEditTextFocus(99);
        idle();
        assertTrue(field.isFocused());
        AndroidActivity.ClearEditTextFocus(7);
        idle();
        assertFalse(field.isFocused() || shadowOf(keyboard).isSoftInputVisible());
        assertEquals(List.of("NativeOnEditTextStart(7, \"\")", "NativeOnEditTextEnd(7, \"hi\")"), engine());
    }
}
