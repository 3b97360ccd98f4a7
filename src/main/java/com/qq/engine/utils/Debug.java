/*
 * All engine logging goes under one tag, with one method per android.util.Log level. Each method
 * first joins its arguments into a single string. initError logs a throwable with its stack trace
 * and can rethrow it unchecked. The two flags are compile-time constants read by other code.
 */
package com.qq.engine.utils;

import android.util.Log;

/**
 * The engine's log. Each call joins its arguments into one line and prints it through
 * android.util.Log at the call's level.
 */
public class Debug {

	private static final String TAG = "xyj";

	/** When true, battle screens paint their debug details. */
	public static final boolean SCREEN_PRINT = false;

	/** When true, the on-screen console (xyj.utils.Console) draws its lines. */
	public static final boolean CONSOLE_ENABLE = false;

	public static void v(Object... messages) {
		Log.v(TAG, join(messages));
	}

	public static void d(Object... messages) {
		Log.d(TAG, join(messages));
	}

	public static void i(Object... messages) {
		Log.i(TAG, join(messages));
	}

	public static void w(Object... messages) {
		Log.w(TAG, join(messages));
	}

	public static void e(Object... messages) {
		Log.e(TAG, join(messages));
	}

	/**
	 * Logs an error caught while loading or starting, with its stack trace. When rethrow is true the
	 * error is thrown on, wrapped in a RuntimeException.
	 */
	public static void initError(Throwable error, boolean rethrow) {
		// The message is the error's toString, or "null" when error is null.
		Log.e(TAG, String.valueOf(error), error);
		if (rethrow) {
			// Wrapping lets checked throwables leave methods that declare none.
			throw new RuntimeException(error);
		}
	}

	/**
	 * Joins the messages as String.valueOf would print each, with nothing between them.
	 */
	private static String join(Object[] messages) {
		StringBuilder sb = new StringBuilder();
		for (Object message : messages) {
			// append prints null as "null". For example, d("hp=", 5) logs "hp=5", and a call with
			// no arguments logs an empty line.
			sb.append(message);
		}
		return sb.toString();
	}
}
