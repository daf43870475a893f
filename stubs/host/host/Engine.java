// Stand-in for the native engine library, which is not rebuilt here. Under Robolectric each
// `native` method of com.elsaren lands in one of these shadows, which records the call as one
// line `Name(arg, ...)` in one log; the launcher prints it and tests read it.
package host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowIntentService;

public class Engine {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            // Byte arrays are logged as UTF-8 text rather than as an array object, so a payload
            // such as HTTPRequestComplete's data shows up readable in the log; a real native
            // method would receive the raw bytes.
            Object arg = args[i] instanceof byte[] ? new String((byte[]) args[i], StandardCharsets.UTF_8) : args[i];
            line.append(i > 0 ? ", " : "").append(arg instanceof String ? "\"" + arg + "\"" : String.valueOf(arg));
        }
        calls.add(line.append(')').toString());
    }

    /** The calls recorded since the last time, which are then forgotten. */
    public static List<String> take() {
        synchronized (calls) {
            List<String> taken = new ArrayList<String>(calls);
            calls.clear();
            return taken;
        }
    }

    @Implements(className = "com.elsaren.AndroidActivity")
    public static class AndroidActivity extends ShadowActivity {
        @Implementation protected void NativeOnEditTextStart(int id, String text) { call("NativeOnEditTextStart", id, text); }
        @Implementation protected void NativeOnEditTextEnd(int id, String text) { call("NativeOnEditTextEnd", id, text); }
        @Implementation protected static void NativeEditTextChanged(int id, String text) { call("NativeEditTextChanged", id, text); }
        @Implementation protected static void NativeDialogEditTextOption(int id, boolean ok, String text) { call("NativeDialogEditTextOption", id, ok, text); }
        @Implementation protected static void NativeDialogOption(int id, int option) { call("NativeDialogOption", id, option); }
        @Implementation protected static void HTTPRequestComplete(int id, boolean ok, byte[] data) { call("HTTPRequestComplete", id, ok, data); }
        @Implementation protected static void GameCircleLoggedIn(String playerId, String alias) { call("GameCircleLoggedIn", playerId, alias); }
        @Implementation protected static void GameCircleLogInFailed() { call("GameCircleLogInFailed"); }
    }

    @Implements(className = "com.elsaren.RenderView")
    public static class RenderView extends ShadowGLSurfaceView {
        @Implementation protected static void NativeTouch(int phase, int pointerId, float x, float y) { call("NativeTouch", phase, pointerId, x, y); }
        @Implementation protected static void NativeContextLost() { call("NativeContextLost"); }
        @Implementation protected static void NativeEGLExtensions(String extensions) { call("NativeEGLExtensions", extensions); }
    }

    @Implements(className = "com.elsaren.OpenGLESRenderer")
    public static class OpenGLESRenderer {
        @Implementation protected static void NativeRender() { call("NativeRender"); }
        @Implementation protected static void NativeRendererInit(int width, int height, int renderWidth, int renderHeight) { call("NativeRendererInit", width, height, renderWidth, renderHeight); }
        @Implementation protected static void NativeSurfaceChanged(int width, int height) { call("NativeSurfaceChanged", width, height); }
        @Implementation protected static void NativeContextRecreated() { call("NativeContextRecreated"); }
    }

    @Implements(className = "com.elsaren.IAPGooglePlay")
    public static class IAPGooglePlay {
        @Implementation protected static void NativeConsumeFailed(String productId) { call("NativeConsumeFailed", productId); }
        @Implementation protected static void NativeFoundIAP(String productId, String title, String description, String price, String currency) { call("NativeFoundIAP", productId, title, description, price, currency); }
        @Implementation protected static void NativeItemConsumed(String productId, String receipt, String signature) { call("NativeItemConsumed", productId, receipt, signature); }
        @Implementation protected static void NativeItemPurchased(String orderId, String receipt, String signature, String productId, String price) { call("NativeItemPurchased", orderId, receipt, signature, productId, price); }
        @Implementation protected static void NativeTransactionCancelled(String productId) { call("NativeTransactionCancelled", productId); }
    }

    @Implements(className = "com.elsaren.SamsungStore")
    public static class SamsungStore {
        @Implementation protected static void NativeFoundIAP(String productId, String title, String description, String price) { call("NativeFoundIAP", productId, title, description, price); }
        @Implementation protected static void NativeItemsNotFound() { call("NativeItemsNotFound"); }
        @Implementation protected static void NativeItemPurchased(String productId) { call("NativeItemPurchased", productId); }
        @Implementation protected static void NativeTransactionCancelled(String productId) { call("NativeTransactionCancelled", productId); }
    }

    @Implements(className = "com.elsaren.AmazonStore")
    public static class AmazonStore {
        @Implementation protected static void FoundIAP(String sku, String type, String title, String description, String price) { call("FoundIAP", sku, type, title, description, price); }
        @Implementation protected static void ItemPurchased(String sku, String receipt, String price) { call("ItemPurchased", sku, receipt, price); }
        @Implementation protected static void TransactionCancelled(String sku) { call("TransactionCancelled", sku); }
    }

    @Implements(className = "com.elsaren.BChaos_GcmIntentService")
    public static class GcmIntentService extends ShadowIntentService {
        @Implementation protected static void GotGoogleCloudMessage(String json) { call("GotGoogleCloudMessage", json); }
    }

    @Implements(className = "com.elsaren.TwitterManager")
    public static class TwitterManager {
        @Implementation protected static void TwitterTweetSent(boolean ok) { call("TwitterTweetSent", ok); }
        @Implementation protected static void TwitterUserFollowed(boolean ok) { call("TwitterUserFollowed", ok); }
    }
}
