/*
 * Creates and destroys the EGL window surfaces of a GLSurfaceView, and returns null when creation
 * fails.
 */
package com.elsaren;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Keeps the current window surface in RenderView.windowSurface.
 */
final class WindowSurfaceFactory
  implements GLSurfaceView.EGLWindowSurfaceFactory
{
  public final EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
  {
    EGLSurface surface = null;
    try
    {
      surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
    }
    catch (IllegalArgumentException e)
    {
      // An invalid native window leaves the surface null.
    }
    // The field is overwritten even with null, so a failed creation clears the previously recorded
    // surface.
    RenderView.windowSurface = surface;
    return surface;
  }

  public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface)
  {
    // Clearing only on a match keeps a newer surface recorded if an older one is destroyed later.
    if (RenderView.windowSurface == surface)
      RenderView.windowSurface = null;
    egl.eglDestroySurface(display, surface);
  }
}
