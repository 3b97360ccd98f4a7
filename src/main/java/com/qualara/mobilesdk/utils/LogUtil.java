/*
 * Sends the SDK's log lines to Android's Log under one tag, one method for each priority.
 */
package com.qualara.mobilesdk.utils;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag so they can be filtered together.
 */
public class LogUtil {
	private static final String TAG = "MobileSDK";

	public static void logInfo(String message) {
		Log.i(TAG, message);
	}

	public static void logDebug(String message) {
		Log.d(TAG, message);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	/**
	 * Lines about the web API and billing calls.
	 */
	public static void logApi(String message) {
		// Verbose is the lowest priority, so a logcat filter set to debug or above hides these
		// lines.
		Log.v(TAG, message);
	}
}
