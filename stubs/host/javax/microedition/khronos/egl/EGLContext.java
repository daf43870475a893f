// Stand-in, on this host only, for the framework's EGLContext: the same class without the device's
// EGL library that getEGL() would load, which this machine does not have. It lets EGL10's
// constants load, so that the game's EGL code runs with a Proxy standing in for the GPU.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    public static EGL getEGL() {
        return null;
    }

    public abstract GL getGL();
}
