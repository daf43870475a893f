package com.elsaren;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * GL view whose EGL handles are static, so the resource-loading helpers can reach them without an
 * instance.
 */
class RenderView extends GLSurfaceView {
	OpenGLESRenderer renderer;

	static int glVersion = 1;
	static int depthbits = 0;
	static int stencilBits = 0;
	static int msaaSamples = 0;	// largest sample count ConfigChooser tries

	static EGLContext mainContext = null;
	static EGLContext resourceContext = null;
	static EGLDisplay eglDisplay  = null;
	static EGLConfig eglConfig = null;
	static EGL10 egl = null;
	static EGLSurface windowSurface = null;   // current active surface
	static EGLSurface pbufferSurface = null;

	static int contextClientVersion = EGL14.EGL_CONTEXT_CLIENT_VERSION;
	
	public static int width = 0;	// These are the (default) base dimensions of the surface
	public static int height = 0;

	/**
	 * Binds the resource context and pbuffer to the calling thread. Returns false if the renderer
	 * is unsupported, no resource context exists, or the bind fails.
	 */
	private static boolean 
	ShareThreadForResourceLoading()
	{
		boolean retval = false;

		if (OpenGLESRenderer.isSupported() && (resourceContext != null)) {

			// Make the current thread the one we are going to use for resource loading
			if (!egl.eglMakeCurrent(eglDisplay, pbufferSurface, pbufferSurface, resourceContext)) {
				RenderView.logEglError("ShareThreadForResourceLoading eglMakeCurrent EGL Error: ", egl);
			}
			else
				retval = true;
		}

		return retval;
	}

	/**
	 * The pbuffer and resource context are destroyed only after the unbind succeeds. If it fails,
	 * both handles are kept.
	 */
	private static boolean 
	UnshareThreadForResourceLoading()
	{
		boolean retval = false;

		if (resourceContext != null) {

			// Clear the current context
			if (!egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
				RenderView.logEglError("UnshareThreadForResourceLoading eglMakeCurrent EGL Error: ", egl);
			}
			else {

				// Delete the pbuffer
				if (pbufferSurface != null) {
					egl.eglDestroySurface(eglDisplay, pbufferSurface);
					pbufferSurface = null;
				}

				// Release the EGL resource context
				egl.eglDestroyContext(eglDisplay, resourceContext);
				resourceContext = null;

				retval = true;
			}
		}

		return retval;
	}

	/**
	 * Only drops references. Nothing is destroyed or unbound here.
	 */
	public static void
	clearEglHandles()
	{
		mainContext = null;
		resourceContext = null;
		eglDisplay  = null;
		eglConfig = null;
		egl = null;
		windowSurface = null;
		pbufferSurface = null;
	}

	static void logEglError(String where, EGL10 egl) {
		int eglError;

		// Drain all pending EGL errors
		while ((eglError = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			String errorStr = String.format("%s: EGL error: 0x%x", where, eglError);
		}
	}
	
	public
	RenderView(
		Context context, 
		int glVersion, 
		int depthbits
	)
	{
		super(context);
		
		// Static, so the most recently constructed view sets these for all code that reads them.
		RenderView.glVersion = glVersion;
		RenderView.depthbits = depthbits;
		
		// Request a matching context when GL ES 2 or later is asked for
		if(RenderView.glVersion >= 2) {
			// Below version 2 the default context factory is used.
			setEGLContextFactory(new ContextFactory(RenderView.glVersion));
		}
		
		// Set custom EGL window factory
		setEGLWindowSurfaceFactory(new WindowSurfaceFactory());
		
		// Use a translucent surface format
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLConfigChooser(new ConfigChooser(RenderView.glVersion));
		
		// Preserve GL context on pause/resume
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setPreserveEGLContextOnPause(true);
		}

		this.renderer = new OpenGLESRenderer(context);
		
		// Enable the renderer
		setRenderer(renderer);
		
		// Bring focus to the view to enable keyboard input.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
	
	@Override
	public InputConnection
	onCreateInputConnection(
		EditorInfo outAttrs
	)
	{
		return new SoftKeyboardInputConnection(this, this, false);
	}
	
	@Override
	public void
	onPause()
	{
		super.onPause();
	}
	
	@Override
	public void
	onResume()
	{
		super.onResume();
	}
	
	@Override
	public boolean
	onTouchEvent(
		MotionEvent event
	)
	{	
		// The copy is queued because the task runs later on the GL thread, after the original
		// event may have been recycled.
		MotionEvent eventCopy = MotionEvent.obtain(event);
		queueEvent(new TouchEventTask(this, eventCopy));
		// Every touch is reported as handled.
		return true;
	}

	//
	// Native methods
	//
	
	static native void
	NativeTouch(
		int 	id,
		int		action,
		float	x,
		float	y
	);
	
	static native void NativeContextLost();

	static native void NativeEGLExtensions(
		String exts
	);
	
}
