// Stand-in for the crash-reporting kit that CrashlyticsWrapper calls: once started, it keeps the
// keys, the user's e-mail and name, the log lines and the exceptions it is given, and prints each.
package com.b.a;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps keys, user details, log lines and exceptions in static collections and prints them,
 * ignoring every call until an instance is started; unlike a crash-reporting kit, it sends nothing
 * off the device.
 */
public class h extends a.a.a.a.o {
    private static h instance = null;
    public static final Map<String, Object> keys = new LinkedHashMap<String, Object>();
    public static final List<String> log = new ArrayList<String>();
    public static final List<Throwable> exceptions = new ArrayList<Throwable>();
    public static String email = null;
    public static String name = null;

    public h() {
        instance = this;
    }

    private static boolean running() {
        return instance != null && instance.started;
    }

    private static void key(String key, Object value) {
        if (running()) {
            keys.put(key, value);
            System.out.println("crash reporting: key " + key + " = " + value);
        }
    }

    public static void a(String key, boolean value) { key(key, value); }

    public static void a(String key, String value) { key(key, value); }

    public static void a(String key, double value) { key(key, value); }

    public static void a(String key, int value) { key(key, value); }

    public static void c(String userEmail) {
        if (running()) {
            email = userEmail;
            System.out.println("crash reporting: user e-mail " + userEmail);
        }
    }

    public static void b(String userName) {
        if (running()) {
            name = userName;
            System.out.println("crash reporting: user name " + userName);
        }
    }

    public static void a(Throwable throwable) {
        if (running()) {
            exceptions.add(throwable);
            System.out.println("crash reporting: exception " + throwable);
        }
    }

    public static void a(String message) {
        if (running()) {
            log.add(message);
            System.out.println("crash reporting: log " + message);
        }
    }
}
