/*
 * Passes each key-value pair, user field, message and a newly created, unthrown RuntimeException
 * unchanged to overloads on h. start builds an i from the application context, gives it an array
 * holding one new h, chains a(false) and a(), and hands the result to f.a.
 */
package com.elsaren;

public class CrashlyticsWrapper {
	public static void setKeyBool(String key, boolean value) {
		com.b.a.h.a(key, value);
	}
	
	public static void seyKeyString(String key, String val) {
		com.b.a.h.a(key, val);
	}

	public static void setKeyDouble(String key, double value) {
		com.b.a.h.a(key, value);
	}

	public static void setKeyInt(String key, int value) {
		com.b.a.h.a(key, value);
	}

	public static void setUserEmail(String email) {
		com.b.a.h.c(email);
	}

	public static void setUserName(String name) {
		com.b.a.h.b(name);
	}

	public static void logException() {
		com.b.a.h.a(new RuntimeException("Forced Exception"));
	}

	public static void log(String message) {
		com.b.a.h.a(message);
	}

	public static void start() {
		a.a.a.a.f.a(new a.a.a.a.i(AndroidActivity.sActivity.getApplicationContext()).a(
						new a.a.a.a.o[] { new com.b.a.h() }).a(false).a());

	}

}
