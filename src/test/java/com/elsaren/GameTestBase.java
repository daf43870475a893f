package com.elsaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import host.Device;
import host.Engine;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Starts the game on the stand-in device, as the launcher does, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    AndroidActivity activity;

    @Before
    public void startGame() throws Exception {
        Device.setUp();
        activity = Robolectric.buildActivity(AndroidActivity.class).setup().windowFocusChanged(true).get();
        idle();
        Engine.take();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine calls made since the last look, once the main looper is idle. */
    static List<String> engine() {
        idle();
        return Engine.take();
    }

    /** Waits up to five seconds for work on other threads to make an engine call. */
    static List<String> awaitEngine() throws InterruptedException {
        for (int i = 0; i < 100 && Engine.calls.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        return engine();
    }

    /** Calls a static the way the engine does through JNI, private or not. */
    static Object jni(Class<?> type, String name, Object... args) throws Exception {
        for (Method method : type.getDeclaredMethods())
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        throw new NoSuchMethodException(name);
    }

    static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
