/*
 * Runnable that turns one MotionEvent into NativeTouch calls, each carrying a phase code, a
 * pointer ID and coordinates, and then recycles the event.
 */
package com.elsaren;

import android.view.MotionEvent;

final class TouchEventTask
  implements Runnable
{
  final RenderView view;
  final MotionEvent event;

  TouchEventTask(RenderView renderView, MotionEvent motionEvent)
  {
    this.view = renderView;
    this.event = motionEvent;
  }

  // Native touch phases: 0 down, 1 up, 2 move, 3 pointer down, 4 pointer up.
  public final void run()
  {
    int i;
    if (event.getPointerCount() > 0)
    {
      switch (event.getActionMasked())
      {
      default:
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // For a secondary pointer, the action index picks the pointer that changed; with index 1
        // and ID 5, NativeTouch(3, 5, x, y) is sent.
        i = event.getActionIndex();
        RenderView.NativeTouch(3, event.getPointerId(i), event.getX(i), event.getY(i));
        break;
      case MotionEvent.ACTION_POINTER_UP:
      int k = event.getActionIndex();
      RenderView.NativeTouch(4, event.getPointerId(k), event.getX(k), event.getY(k));
      break;
      case MotionEvent.ACTION_DOWN:
        RenderView.NativeTouch(0, event.getPointerId(0), event.getX(0), event.getY(0));
        break;
      case MotionEvent.ACTION_MOVE:
        // A move reports every active pointer, so two fingers give two phase-2 calls.
        int j = 0;
        while (j < event.getPointerCount())
        {
          RenderView.NativeTouch(2, event.getPointerId(j), event.getX(j), event.getY(j));
          j++;
        }
        break;
      case MotionEvent.ACTION_UP:
      RenderView.NativeTouch(1, event.getPointerId(0), event.getX(0), event.getY(0));
      break;
      }
    }
    // Recycling happens even when there are no pointers or the action is unhandled, so the event
    // must not be used after run.
    this.event.recycle();
  }
}
