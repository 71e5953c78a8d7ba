// Stand-in for the Umeng analytics and online-settings SDK (no registry serves this type; the Umeng analytics package that one serves has
// neither it nor online settings): logs events, online settings answer "" unless a test's own call set them.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {
	/** The last event sent, as "eventId:label". */
	public static String lastEvent;
	private static final Map<String, String> settings = new HashMap<String, String>();

	/** Test-only: give an online setting a value. */
	public static void setConfigForTest(String key, String value) {
		settings.put(key, value);
	}

	public static void a() {
	}

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}

	public static String a(Context context, String key) {
		String value = settings.get(key);
		return value == null ? "" : value;
	}

	public static void a(Context context, String eventId, String label) {
		lastEvent = eventId + ":" + label;
		Log.i("a_2", "event " + lastEvent);
	}
}
