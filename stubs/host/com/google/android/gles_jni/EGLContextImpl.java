// Stand-in, on this host only, for the framework's EGLContextImpl, which EGL10's EGL_NO_CONTEXT
// is made of: the same handle without the device's GL library behind getGL().
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
