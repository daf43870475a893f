// The launcher: starts the game's AndroidActivity under Robolectric as a phone would, on the
// device of Device, then reads commands from standard input until its end. After each command it
// lets the main looper and background work settle and prints what reached the engine and what
// the screen shows. Commands:
//   <Class>.<method> [args]   the engine calls that static (class relative to com.elsaren, or fully
//                             qualified; never a test's); quote an argument with spaces, separate array items by ','
//   touch down|up|move X Y    a touch on the render view
//   press positive|negative   press that button of the dialog on screen
//   type TEXT                 type into the focused field, then press Enter
//   push key=value ...        a push message arrives with those extras
//   result                    the activity started for a result answers, as its app would
//   load                      the web view on screen loads its page
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(f -> System.out.println("launcher stopped: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        Application app;
        Activity activity;
        int dialogsSeen = 0, notificationsSeen = 0;
        Intent forResult = null;
        int forResultCode;
        ShadowActivity.IntentSenderRequest senderSeen = null;

        @Test
        public void run() throws Exception {
            Device.setUp();
            app = RuntimeEnvironment.getApplication();
            activity = Robolectric.buildActivity(com.elsaren.AndroidActivity.class).setup().windowFocusChanged(true).get();
            System.out.println("game started; render view shown: " + root().isShown());
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                System.out.println("> " + line);
                try {
                    command(line);
                } catch (Throwable e) {
                    System.out.println("failed: " + e);
                }
                report();
            }
        }

        void command(String line) throws Exception {
            List<String> words = new ArrayList<String>();
            Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
            while (m.find())
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            String verb = words.remove(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShown = dialog != null && dialog.isShowing();
            switch (verb) {
                case "touch":
                    int action = List.of("down", "up", "move").indexOf(words.get(0));
                    long now = System.currentTimeMillis();
                    root().dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(words.get(1)), Float.parseFloat(words.get(2)), 0));
                    break;
                case "press":
                    int button = words.get(0).equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE;
                    ((AlertDialog) dialog).getButton(button).performClick();
                    break;
                case "type":
                    EditText field = dialogShown ? find(dialog.getWindow().getDecorView(), EditText.class) : (EditText) activity.getWindow().getDecorView().findFocus();
                    field.getText().append(String.join(" ", words));
                    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    break;
                case "push":
                    Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
                    for (String extra : words)
                        push.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                    app.sendOrderedBroadcast(push, null);
                    break;
                case "result":
                    if (forResult == null) {
                        System.out.println("no activity is waiting for a result");
                        break;
                    }
                    Class<?> screen = Class.forName(forResult.getComponent().getClassName());
                    Activity answer = Robolectric.buildActivity(screen.asSubclass(Activity.class), forResult).setup().get();
                    Intent data = shadowOf(answer).getResultIntent();
                    System.out.println("answered: " + shadowOf(answer).getResultCode() + " " + (data != null ? data.getExtras() : null));
                    forResult = null;
                    ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult", ClassParameter.from(int.class, forResultCode),
                            ClassParameter.from(int.class, shadowOf(answer).getResultCode()), ClassParameter.from(Intent.class, data));
                    break;
                case "load":
                    WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
                    HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
                    page.setInstanceFollowRedirects(false);
                    String location = page.getHeaderField("Location");
                    System.out.println("page: " + page.getResponseCode() + (location != null ? " -> " + location : ""));
                    if (location != null && !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location))
                        web.loadUrl(location);
                    break;
                default:
                    engineCall(verb, words);
            }
        }

        View root() {
            return ReflectionHelpers.getField(activity, "renderView");
        }

        public static <T extends View> T find(View view, Class<T> type) {
            if (type.isInstance(view))
                return type.cast(view);
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    T found = find(((ViewGroup) view).getChildAt(i), type);
                    if (found != null)
                        return found;
                }
            return null;
        }

        void engineCall(String name, List<String> words) throws Exception {
            int dot = name.lastIndexOf('.');
            if (dot < 0) {
                System.out.println("no such command: " + name);
                return;
            }
            String className = name.substring(0, dot);
            Class<?> type;
            try {
                type = Class.forName("com.elsaren." + className);
            } catch (ClassNotFoundException e) {
                type = Class.forName(className);
            }
            if (type.getName().startsWith("com.elsaren.") && !inMainBuild(type)) {
                System.out.println(type.getName() + " is a test's class, not the game's: refused");
                return;
            }
            Method method = null;
            for (Method candidate : type.getDeclaredMethods())
                // JNI ignores access in the game's own classes; a stand-in takes public calls only.
                if (candidate.getName().equals(name.substring(dot + 1)) && Modifier.isStatic(candidate.getModifiers())
                        && (Modifier.isPublic(candidate.getModifiers()) || type.getName().startsWith("com.elsaren.")))
                    if (method == null || candidate.getParameterCount() == words.size())
                        method = candidate;
            if (method == null) {
                System.out.println("no static method " + name);
                return;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length != words.size()) {
                System.out.println(name + " takes " + types.length + " arguments: " + Arrays.stream(types).map(Class::getSimpleName).toList());
                return;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                args[i] = convert(types[i], words.get(i));
            method.setAccessible(true);
            final Method call = method;
            // The engine calls from its own thread; the main looper keeps running meanwhile.
            FutureTask<Object> task = new FutureTask<Object>(() -> call.invoke(null, args));
            new Thread(task, "engine").start();
            Object result;
            try {
                result = task.get(1, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                while (!task.isDone())
                    settle(1);
                result = task.get();
            }
            System.out.println("=> " + (call.getReturnType() == void.class ? "done" : result));
        }

        /** Whether the class was built from src/main rather than src/test, whose classes are com.elsaren's too. */
        static boolean inMainBuild(Class<?> type) {
            URL game = type.getClassLoader().getResource("com/elsaren/AndroidActivity.class");
            URL own = type.getClassLoader().getResource(type.getName().replace('.', '/') + ".class");
            return own.toString().startsWith(game.toString().replace("com/elsaren/AndroidActivity.class", ""));
        }

        static Object convert(Class<?> type, String word) {
            if (type == int.class) return Integer.parseInt(word);
            if (type == long.class) return Long.parseLong(word);
            if (type == float.class) return Float.parseFloat(word);
            if (type == double.class) return Double.parseDouble(word);
            if (type == boolean.class) return Boolean.parseBoolean(word);
            if (type == String[].class) return word.isEmpty() ? new String[0] : word.split(",");
            if (type == String.class) return word.equals("null") ? null : word;
            if (type.isEnum()) return Enum.valueOf(type.asSubclass(Enum.class), word);
            throw new IllegalArgumentException("cannot pass " + type.getSimpleName() + " from here");
        }

        /** Lets the main looper, started services and background work run until nothing changes for a while. */
        void settle(int quietRounds) throws Exception {
            int seen = -1;
            for (int quiet = 0, round = 0; quiet < quietRounds && round < 400; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                // Android would start any service that an intent resolves to, but here only
                // services in the app's own package are created, each as a new instance that is
                // then started.
                for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
                    if (service.getComponent() != null && app.getPackageName().equals(service.getComponent().getPackageName()))
                        Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                                .create().startCommand(0, round);
                int now = Engine.calls.size() + ShadowDialog.getShownDialogs().size();
                quiet = now == seen ? quiet + 1 : 0;
                seen = now;
                Thread.sleep(50);
            }
        }

        void report() throws Exception {
            settle(25);
            for (String call : Engine.take())
                System.out.println("engine: " + call);
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
                Dialog d = dialogs.get(dialogsSeen);
                if (d instanceof AlertDialog) {
                    AlertDialog a = (AlertDialog) d;
                    String buttons = "";
                    for (int b : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE })
                        if (a.getButton(b) != null && a.getButton(b).getVisibility() == View.VISIBLE)
                            buttons += " [" + a.getButton(b).getText() + "]";
                    WebView web = find(a.getWindow().getDecorView(), WebView.class);
                    System.out.println("dialog: " + shadowOf(a).getTitle() + " | " + shadowOf(a).getMessage() + buttons
                            + (find(a.getWindow().getDecorView(), EditText.class) != null ? " (text field)" : "")
                            + (web != null ? " (web view " + shadowOf(web).getLastLoadedUrl() + ")" : ""));
                }
            }
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
                System.out.println("activity started: " + started.getAction() + " " + started.getData() + " "
                        + (started.getComponent() != null ? started.getComponent().getClassName() : "") + " " + started.getExtras());
            // Android sends a result back only for request codes of zero or more, so an activity
            // started with a negative code is not kept as waiting for a result.
            for (ShadowActivity.IntentForResult intent; (intent = shadowOf(activity).getNextStartedActivityForResult()) != null; )
                if (intent.requestCode >= 0) {
                    forResult = intent.intent;
                    forResultCode = intent.requestCode;
                }
            ShadowActivity.IntentSenderRequest sender = shadowOf(activity).getLastIntentSenderRequest();
            if (sender != null && sender != senderSeen) {
                senderSeen = sender;
                forResult = shadowOf(((RoboIntentSender) sender.intentSender).getPendingIntent()).getSavedIntent();
                forResultCode = sender.requestCode;
            }
            if (forResult != null)
                System.out.println("waiting for a result: " + forResult.getComponent().getClassName() + " (request " + forResultCode + ")");
            List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            for (; notificationsSeen < notifications.size(); notificationsSeen++) {
                Notification n = notifications.get(notificationsSeen);
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
