package com.elsaren;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the main EGL context and a sharing second context with its own pbuffer, kept in
 * RenderView statics.
 */
final class ContextFactory
  implements GLSurfaceView.EGLContextFactory
{
	private int glVersion = 2;
	
	public ContextFactory(int version)
	{
		glVersion = version;
	}

	// EGL reports a failed creation as EGL_NO_CONTEXT; null stands for a context never made.
	private static boolean missing(EGLContext context)
	{
		return context == null || context == EGL10.EGL_NO_CONTEXT;
	}

	final public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
    	RenderView.egl = egl;
	    int[] attrib_list = {RenderView.contextClientVersion, glVersion, EGL10.EGL_NONE};
	
	    // Create the main context, then a second context sharing with it
	    // together with a 1x1 pbuffer surface.
	
	    RenderView.eglDisplay = display;
	    RenderView.eglConfig = config;
  	
	if (glVersion >= 3 && missing(RenderView.mainContext)) {
    	RenderView.mainContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
    }
		// The static context survives between calls, so an existing one is reused rather than
		// recreated; a failed one is made again, as OpenGL ES 2.0.
		if (missing(RenderView.mainContext))
		{
	      attrib_list[1] = 2;
	      RenderView.mainContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
	      if (missing(RenderView.mainContext))
	        RenderView.logEglError("mEGLContext1 (OpenGL ES 2.0) is NULL: ", egl);
	    }
		if (missing(RenderView.resourceContext))
		{
	      // The second context shares objects with the first. Its 1x1 pbuffer is created only when
	      // the context exists.
	      RenderView.resourceContext = RenderView.egl.eglCreateContext(display, config, RenderView.mainContext, attrib_list);
	      if (missing(RenderView.resourceContext))
	        RenderView.logEglError("mEGLContext2 is NULL: ", egl);
	      else
	    	  RenderView.pbufferSurface = egl.eglCreatePbufferSurface(display, config, new int[] { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE });
		}
	    // GLSurfaceView always gets the main context.
	    return RenderView.mainContext;
	}

  public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
  {
    // Native code hears of the loss before the context is destroyed.
    if (context == RenderView.mainContext)
      RenderView.NativeContextLost();
    egl.eglDestroyContext(display, context);
    if (context == RenderView.mainContext)
    {
      // Cleared before the recursive call, so that call takes the second-context branch instead of
      // matching here again.
      RenderView.mainContext = null;
      if (RenderView.resourceContext != null)
      {
        if (RenderView.pbufferSurface != null)
        {
          // The pbuffer is freed before the context that uses it.
          egl.eglDestroySurface(display, RenderView.pbufferSurface);
          RenderView.pbufferSurface = null;
        }
        destroyContext(egl, display, RenderView.resourceContext);
      }
    }
    else if (context == RenderView.resourceContext)
    {
      RenderView.resourceContext = null;
    }
  }
}
