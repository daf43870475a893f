/*
 * Drives the renderer, the EGL config chooser, the context and surface factories, resource-thread
 * sharing, touch forwarding and soft-keyboard deletes against a proxy EGL10 whose answers the
 * tests steer through the fields below. egl() records every EGL method name in gpu and each
 * counting config request in attribLists. Tests can therefore check both the order of EGL calls
 * and the attribute lists tried. Much of the state under test is static on RenderView and
 * OpenGLESRenderer, so tests set and reset it themselves.
 */
package com.elsaren;

import static org.junit.Assert.*;

import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

import host.Engine;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Rendering through the real classes, with java.lang.reflect.Proxy standing in for the GPU. */
public class RenderTest extends GameTestBase {
    /**
     * Method names of every EGL call in order, with an "ES" plus version entry added after each
     * context creation.
     */
    final List<String> gpu = new ArrayList<>();
    /**
     * Attribute lists of eglChooseConfig calls made with a null config array, which only ask for a
     * count.
     */
    final List<int[]> attribLists = new ArrayList<>();
    /**
     * Switches read by the proxy: makeCurrent is what eglMakeCurrent answers, windowFails makes
     * window-surface creation throw, and lostBeforeDestroy becomes true if NativeContextLost was
     * already recorded when any context is destroyed.
     */
    boolean makeCurrent = true, windowFails = false, lostBeforeDestroy = false;
    /**
     * Two distinct configs that the proxy always hands out with rgb565 first, so a test can see
     * which one the chooser picks.
     */
    final EGLConfig rgb565 = new EGLConfig() {}, rgba8888 = new EGLConfig() {};
    /**
     * eglChooseConfig reports a match only for lists whose index 13 equals this value; the chooser
     * test sets 2, then -1 for its no-match run.
     */
    int matchSamples = -1;

    /**
     * Bare EGLContext the proxy returns from eglCreateContext; its getGL gives null.
     */
    static class Context extends EGLContext {
        public GL getGL() { return null; }
    }

    EGL10 egl() {
        return (EGL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
            gpu.add(method.getName());
            switch (method.getName()) {
                // Index 1 of the context attribute list holds the number given to ContextFactory,
                // recorded as ES2 or ES3.
                case "eglCreateContext": gpu.add("ES" + ((int[]) args[3])[1]); return new Context();
                // The pbuffer must be created with exactly this five-entry list; any other list
                // fails the test inside the proxy.
                case "eglCreatePbufferSurface": assertArrayEquals(new int[] { 12375, 1, 12374, 1, EGL10.EGL_NONE }, (int[]) args[2]); return new EGLSurface() {};
                case "eglCreateWindowSurface": if (windowFails) throw new IllegalArgumentException(); return new EGLSurface() {};
                // Checked at every destroy, so one destroy after the engine was told is enough to
                // set the flag.
                case "eglDestroyContext": lostBeforeDestroy |= Engine.calls.contains("NativeContextLost()"); return true;
                case "eglMakeCurrent": return makeCurrent;
                case "eglGetError": return EGL10.EGL_SUCCESS;
                case "eglQueryString": return "EGL_EXT_test";
                case "eglChooseConfig":
                    int[] list = (int[]) args[1];
                    if (args[2] == null) attribLists.add(list);
                    // A list matches only with 12337 at index 12, matchSamples at 13, 16 at 9, 0
                    // at 11 and 12344 at 18; a match reports a count of 2, otherwise 0.
                    boolean match = list[12] == 12337 && list[13] == matchSamples && list[9] == 16 && list[11] == 0 && list[18] == 12344;
                    ((int[]) args[4])[0] = match ? 2 : 0;
                    // When an output array is passed, it is filled with rgb565 and then rgba8888
                    // whatever the list, so the chooser's own preference decides between them.
                    if (args[2] != null) ((EGLConfig[]) args[2])[0] = rgb565;
                    if (args[2] != null) ((EGLConfig[]) args[2])[1] = rgba8888;
                    return true;
                case "eglGetConfigAttrib":
                    int attribute = (Integer) args[2];
                    ((int[]) args[3])[0] = attribute == 12325 ? 16 : attribute == 12326 ? 0 : attribute == 12337 ? 2 : args[1] == rgba8888 || attribute == 12321 ? 8 : 5;
                    return true;
                default: return true;
            }
        });
    }

    static GL10 gl(String renderer) {
        // Every GL10 method returns the given string, so string queries yield it as the renderer
        // name, which supported relies on.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> renderer);
    }

    @Test
    public void rendererInitializesOnceThenFollowsSurfaceChangesFramesAndRecreation() {
        OpenGLESRenderer renderer = activity.renderView.renderer;
        GL10 gl = gl("Test GPU");
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        renderer.onSurfaceChanged(gl, 480, 800);
        renderer.onDrawFrame(gl);
        renderer.onSurfaceCreated(gl, null);
        // Init is reported once, with the first size; a later size change is a separate call, and
        // a second onSurfaceCreated counts as recreation, not a new init.
        assertEquals(List.of("NativeRendererInit(800, 480, 0, 0)", "NativeSurfaceChanged(480, 800)", "NativeRender()", "NativeContextRecreated()"), engine());
    }

    boolean supported(String renderer) {
        // The support check's result is cached behind a static flag, so the flag is cleared to
        // make the next onSurfaceChanged run the check again with this renderer name.
        ReflectionHelpers.setStaticField(OpenGLESRenderer.class, "checked", false);
        activity.renderView.renderer.onSurfaceChanged(gl(renderer), 1, 1);
        return OpenGLESRenderer.isSupported();
    }

    @Test
    public void tegraWithoutNeonAndAdreno2RenderersAreRefused() throws Exception {
        // The test JVM reports no NEON support, which the first renderer's cases below depend on.
        assertFalse(AndroidSystem.hasNeonSupport());
        ShadowBuild.setModel("Nexus 7");
        assertTrue(supported("NVIDIA Tegra 3"));
        // The same renderer is refused on this model and, below, at SDK level 13, but accepted on
        // the other model at the current level.
        ShadowBuild.setModel("MZ604 Xoom");
        assertFalse(supported("NVIDIA Tegra 3"));
        ShadowBuild.setModel("Nexus 7");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
        try {
            assertFalse(supported("NVIDIA Tegra 3"));
        } finally {
            // SDK_INT is static, so it is restored in finally to keep later checks from seeing
            // level 13.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Within the second renderer family, 320 passes and 205 is refused.
        assertTrue(supported("Adreno (TM) 320"));
        assertFalse(supported("Adreno (TM) 205"));
        RenderView.egl = egl();
        RenderView.resourceContext = new Context();
        // Unlike the resource-thread test, this one sets no pbufferSurface, and sharing is
        // expected to report false.
        assertEquals(false, jni(RenderView.class, "ShareThreadForResourceLoading"));
        supported("Test GPU");
    }

    @Test
    public void configChooserWalksFromTheRichestConfigDownToTheFirstRgba8888MatchOrNull() {
        // msaaSamples 4 makes the first list ask for 4 samples; matchSamples 2 puts the first
        // acceptable list further down the walk.
        RenderView.msaaSamples = 4;
        matchSamples = 2;
        // Both configs come back for the matching list, and rgba8888, second in the array, is
        // chosen.
        assertSame(rgba8888, new ConfigChooser(2).chooseConfig(egl(), null));
        // The EGL extension string reaches the engine during the choice.
        assertEquals(List.of("NativeEGLExtensions(\"EGL_EXT_test\")"), engine());
        int[] first = attribLists.get(0);
        // Indices 9 to 20 of the first list tried hold the richest request: 24 at 9, 8 at 11 and 4
        // at 13, each differing from what the proxy accepts.
        assertArrayEquals(new int[] { 24, 12326, 8, 12513, 4, 12512, 1, 12352, 4, 12514, 12515, 12344 }, Arrays.copyOfRange(first, 9, 21));
        // 40 counting calls are made up to the first accepted list; with no match at all 48 are
        // made, so the walk is bounded.
        assertEquals(40, attribLists.size());
        // The stored depth and stencil bits come from the config attributes the proxy reports, 16
        // and 0.
        assertEquals("16 0", RenderView.depthbits + " " + RenderView.stencilBits);
        matchSamples = -1;
        assertNull(new ConfigChooser(2).chooseConfig(egl(), null));
        assertEquals(40 + 48, attribLists.size());
        // msaaSamples is static and is reset here, after the asserts, for later tests.
        RenderView.msaaSamples = 0;
    }

    @Test
    public void contextFactoryMakesSharedContextsReusesThemAndFreesThemAfterTellingTheEngine() {
        // Clears the static EGL handles so that the first createContext really creates.
        RenderView.clearEglHandles();
        EGL10 egl = egl();
        ContextFactory factory = new ContextFactory(2);
        EGLContext main = factory.createContext(egl, null, null);
        EGLContext resource = RenderView.resourceContext;
        assertSame(main, RenderView.mainContext);
        // A second call returns the cached main context with no new EGL calls; the recorded list
        // shows only one round of creation.
        assertSame(main, factory.createContext(egl, null, null));
        // Creation makes the main context, then a second context, then the pbuffer surface.
        assertEquals(List.of("eglCreateContext", "ES2", "eglCreateContext", "ES2", "eglCreatePbufferSurface"), gpu);
        assertTrue(resource != null && RenderView.pbufferSurface != null);
        // Destroying first tells the engine, then destroys a context, the pbuffer surface and the
        // other context, which are entries 5 to 7 after the five creation entries.
        factory.destroyContext(egl, null, main);
        assertTrue(lostBeforeDestroy);
        assertEquals(List.of("NativeContextLost()"), engine());
        assertEquals(List.of("eglDestroyContext", "eglDestroySurface", "eglDestroyContext"), gpu.subList(5, 8));
        // All three static handles are cleared, so the next createContext starts fresh.
        assertTrue(RenderView.mainContext == null && RenderView.resourceContext == null && RenderView.pbufferSurface == null);
        gpu.clear();
        factory = new ContextFactory(3);
        // With version 3 the same create-once-then-reuse pattern holds, and both contexts request
        // ES3.
        assertSame(factory.createContext(egl, null, null), factory.createContext(egl, null, null));
        assertEquals(List.of("eglCreateContext", "ES3", "eglCreateContext", "ES3", "eglCreatePbufferSurface"), gpu);
    }

    @Test
    public void windowSurfaceFactoryKeepsTheSurfaceAndAFailedCreationClearsIt() {
        WindowSurfaceFactory factory = new WindowSurfaceFactory();
        EGLSurface surface = factory.createWindowSurface(egl(), null, null, null);
        // The created surface is also kept in the static RenderView.windowSurface.
        assertSame(surface, RenderView.windowSurface);
        windowFails = true;
        // A throwing creation returns null instead of propagating, and the stored surface is
        // cleared as well.
        assertNull(factory.createWindowSurface(egl(), null, null, null));
        assertNull(RenderView.windowSurface);
    }

    @Test
    public void resourceThreadBindsThenUnbindsAndFreesButKeepsBothWhenUnbindingFails() throws Exception {
        RenderView.egl = egl();
        RenderView.resourceContext = new Context();
        RenderView.pbufferSurface = new EGLSurface() {};
        // Sharing succeeds while eglMakeCurrent succeeds.
        assertEquals(true, jni(RenderView.class, "ShareThreadForResourceLoading"));
        makeCurrent = false;
        // A failed unbind reports false and keeps both handles; only a successful one clears them.
        assertEquals(false, jni(RenderView.class, "UnshareThreadForResourceLoading"));
        assertTrue(RenderView.resourceContext != null && RenderView.pbufferSurface != null);
        makeCurrent = true;
        assertEquals(true, jni(RenderView.class, "UnshareThreadForResourceLoading"));
        assertTrue(RenderView.resourceContext == null && RenderView.pbufferSurface == null);
    }

    /**
     * Builds a two-pointer event with ids 5 and 6 at (10, 20) and (20, 40).
     */
    static MotionEvent twoPointers(int action) {
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        for (int i = 0; i < 2; i++) {
            properties[i].id = 5 + i;
            coords[i].x = 10 * (i + 1);
            coords[i].y = 20 * (i + 1);
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngineOnTheGlThread() throws Exception {
        // Dispatch through the view hands the event to the GL thread, so the result is awaited
        // rather than read at once.
        activity.renderView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals(List.of("NativeTouch(0, 0, 10.0, 20.0)"), awaitEngine());
        // Running the tasks directly skips the queue; the pointer index in the action bits selects
        // pointer 1, which has id 6.
        new TouchEventTask(activity.renderView, twoPointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))).run();
        new TouchEventTask(activity.renderView, twoPointers(MotionEvent.ACTION_MOVE)).run();
        new TouchEventTask(activity.renderView, twoPointers(MotionEvent.ACTION_POINTER_UP)).run();
        new TouchEventTask(activity.renderView, twoPointers(MotionEvent.ACTION_UP)).run();
        // Pointer down and pointer up report only the pointer they name, move reports every
        // pointer, and up reports pointer 0; the first number is the action code the engine gets,
        // here 3, 2, 4 and 1.
        assertEquals(List.of("NativeTouch(3, 6, 20.0, 40.0)", "NativeTouch(2, 5, 10.0, 20.0)", "NativeTouch(2, 6, 20.0, 40.0)",
                "NativeTouch(4, 5, 10.0, 20.0)", "NativeTouch(1, 5, 10.0, 20.0)"), engine());
    }

    @Test
    public void aSingleSoftKeyboardBackspaceIsADelKeyPressAndRelease() {
        List<String> keys = new ArrayList<>();
        activity.renderView.requestFocus();
        activity.renderView.setOnKeyListener((view, code, event) -> keys.add(event.getAction() + ":" + code));
        SoftKeyboardInputConnection connection = new SoftKeyboardInputConnection(activity.renderView, activity.renderView, false);
        // A one-character delete before the cursor becomes a DEL press and release; the
        // two-character delete sends no key, since only two events are expected.
        assertTrue(connection.deleteSurroundingText(1, 0));
        connection.deleteSurroundingText(2, 0);
        // The key events are delivered through the main looper, so it is run before checking.
        idle();
        assertEquals(List.of(KeyEvent.ACTION_DOWN + ":" + KeyEvent.KEYCODE_DEL, KeyEvent.ACTION_UP + ":" + KeyEvent.KEYCODE_DEL), keys);
    }
}
