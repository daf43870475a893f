/*
 * Keyboard input connection that turns one-character backspaces into key events and leaves all
 * other deletions to BaseInputConnection.
 */
package com.elsaren;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public final class SoftKeyboardInputConnection extends BaseInputConnection
{
  final RenderView view;
  
  public SoftKeyboardInputConnection(RenderView renderView, View targetView, boolean fullEditor)
  {
    // The base class always gets fullEditor false, because the fullEditor argument is not passed
    // on.
    super(targetView, false);
    this.view = renderView;
  }

  // A single backspace is sent as a DEL key press and release.
  public final boolean deleteSurroundingText(int beforeLength, int afterLength)
  {
	boolean result = true;
    // Any other pair, such as 2 and 0 or 1 and 1, goes to the base implementation, which edits its
    // editable instead of sending keys.
    if ((beforeLength == 1) && (afterLength == 0))
    {
      super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
      super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
    else
    {
      result = super.deleteSurroundingText(beforeLength, afterLength);
    }
    return result;
  }
}
