package com.elsaren;

import android.view.MotionEvent;

/**
 * Replays one queued MotionEvent into native touch calls.
 */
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
    MotionEvent motionEvent = this.event;
    int i;
    if (motionEvent.getPointerCount() > 0)
    {
      // Down and up report pointer 0. Pointer down/up report only the pointer at the action index.
      // Move reports every pointer, since one move event carries all of them.
      switch (motionEvent.getActionMasked())
      {
      default:
        break;
      case 5:
        i = motionEvent.getActionIndex();
        RenderView.NativeTouch(3, motionEvent.getPointerId(i), motionEvent.getX(i), motionEvent.getY(i));
        break;
      case 6:
      int k = motionEvent.getActionIndex();
      RenderView.NativeTouch(4, motionEvent.getPointerId(k), motionEvent.getX(k), motionEvent.getY(k));
      break;
      case 0:
        RenderView.NativeTouch(0, motionEvent.getPointerId(0), motionEvent.getX(0), motionEvent.getY(0));
        break;
      case 2:
        int j = 0;
        while (j < motionEvent.getPointerCount())
        {
          RenderView.NativeTouch(2, motionEvent.getPointerId(j), motionEvent.getX(j), motionEvent.getY(j));
          j++;
        }
        break;
      case 1:
      RenderView.NativeTouch(1, motionEvent.getPointerId(0), motionEvent.getX(0), motionEvent.getY(0));
      break;
      }
    }
    // This task owns the event: it is recycled even when nothing was sent, so it must not be used
    // afterwards or run twice.
    this.event.recycle();
  }
}
