/*
 * Runs on the GLSurfaceView render thread and forwards frame, init, resize and context events to
 * native code. It also checks the GL renderer string once to flag unsupported GPUs. State is
 * static: the latest GL10 handle, whether native init has run, and whether support was checked.
 * The first onSurfaceChanged calls NativeRendererInit with the surface size and RenderView's base
 * size. Later size changes call NativeSurfaceChanged, and a surface created after init triggers
 * NativeContextRecreated.
 */
package com.elsaren;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//
// OpenGLESRenderer
//

class OpenGLESRenderer implements GLSurfaceView.Renderer {
    
    private static boolean initialized = false;
    private static boolean supported = true;
    private static boolean checked = false;

    private static GL10 gl = null;
    private static Context context = null;
    
    public static boolean 
    isSupported()
    {
        // Reports true until checkRenderer has actually run, so callers are not blocked before the
        // first surface exists.
        return (checked ? supported : true);
    }
    
    private static boolean 
    checkRenderer()
    {
        // Assume support until a known renderer says otherwise
        boolean supported = true;
        
        // Without a GL handle, checked stays false, so the next surface callback tries again.
        if (OpenGLESRenderer.gl != null) {
            
            // Track that we've checked for support
            checked = true;
            
            // Get the renderer string from GL
            String renderer = OpenGLESRenderer.gl.glGetString(GL10.GL_RENDERER);
            String line = "GL RENDERER = " + renderer;
            
            // Check for specific renderers that we don't support
            renderer = renderer.toLowerCase();
            // Matching is done on the lowercased string. A Tegra GPU without NEON is rejected on
            // any version below Ice Cream Sandwich, but from that version on only when the model
            // name contains "xoom".
            if (renderer.contains("tegra")) {                       // Tegra devices need NEON support
                if (!AndroidSystem.hasNeonSupport()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        String modelName = android.os.Build.MODEL;
                        line = "MODEL NAME = " + modelName;
                        if (modelName.toLowerCase().contains("xoom"))
                            supported = false;
                    }
                    else
                        supported = false;
                }
            }
            else if (renderer.contains("adreno (tm) 2")) {
                // Example: a renderer string "Adreno (TM) 205" lowercases to "adreno (tm) 205",
                // which matches and is marked unsupported.
                supported = false;
            }
        }
        
        return supported;
    }
    
    public 
    OpenGLESRenderer(
        Context context
    ) 
    {
        // The fields are static, so resetting initialized here makes a new renderer instance run
        // NativeRendererInit again on its first surface change.
        OpenGLESRenderer.context = context;
        OpenGLESRenderer.initialized = false;
    }
    
    @Override
    public void 
    onDrawFrame(
        GL10 gl
    ) 
    {
        NativeRender();
    }
    
    @Override
    public void 
    onSurfaceChanged(
        GL10    gl, 
        int     width, 
        int     height
    ) 
    {
        // Keeps the latest GL handle so checkRenderer queries the current context.
        if ((OpenGLESRenderer.gl == null) || (OpenGLESRenderer.gl != gl))
            OpenGLESRenderer.gl = gl;
        
        // Check for the target renderer
        if (!checked)
            supported = checkRenderer();
        
        // The first size after construction goes to native init together with RenderView's base
        // dimensions; every later one is a plain resize.
        if (!initialized) {
            
            initialized = true;
            NativeRendererInit(width, height, RenderView.width, RenderView.height);
            
        } else {
            NativeSurfaceChanged(width, height);
        }
    }
    
    @Override
    public void 
    onSurfaceCreated(
        GL10            gl, 
        EGLConfig       config
    ) 
    {
        if ((OpenGLESRenderer.gl == null) || (OpenGLESRenderer.gl != gl))
            OpenGLESRenderer.gl = gl;
        
        // Check for the target renderer
        if (!checked)
            supported = checkRenderer();
        
        // Before initialization, the following onSurfaceChanged does the full init, so only a
        // creation after that needs the recreated-context callback.
        if (initialized) {
            // Notify the native side that the context was recreated
            NativeContextRecreated();
        }
    }
    
    
    //
    // Native methods
    //
    
    private static native void 
    NativeRender();
    
    private static native void 
    NativeRendererInit(
        int     width, 
        int     height, 
        int     renderWidth, 
        int     renderHeight
    );
    
    private static native void 
    NativeSurfaceChanged(
        int     width, 
        int     height
    );
    
    private static native void
    NativeContextRecreated();
}
