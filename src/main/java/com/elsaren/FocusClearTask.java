package com.elsaren;

/**
 * A class representing Runnable task to clear the focus of a text view.
 */
final class FocusClearTask implements Runnable {

    private final int nativeId;

    /**
     * Construct the FocusClearTask object with text view ID.
     * @param nativeId - The ID of the text view
     */
    FocusClearTask(final int nativeId) {
        this.nativeId = nativeId;
    }

    /**
     * Clear the focus of the matching NativeEditText UI control and hide the soft keyboard
     */
    @Override
    public final void run() {
        // Stops at the first control with this ID. The keyboard is hidden only if that control had
        // focus. If no control matches, nothing happens.
        for (int i = 0; i < AndroidActivity.mEditTextArray.size(); ++i) {
            if (AndroidActivity.mEditTextArray.get(i).nativeId == nativeId) {
                if (AndroidActivity.mEditTextArray.get(i).isFocused()) {
                    AndroidActivity.mEditTextArray.get(i).clearFocus();
                    AndroidActivity.sActivity.HideSoftKeyboard();
                }
                return;
            }
        }
    }
}
