/*
 * Static helpers shared across the SDK. They run tasks on the thread pool and check that the SDK
 * is configured and a session is stored. They also hash passwords as MD5 hex and test whether a
 * network is connected.
 */
package com.qualara.mobilesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.model.MBZUserSession;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

	/**
	 * Runs the task on the shared thread pool, so SDK requests do not wait behind each other or
	 * behind the game's own tasks on the serial executor.
	 */
	public static <TParams> void executeAsyTask(AsyncTask<TParams, ?, ?> task, TParams... params) {
		// AsyncTask runs an instance once only, so executing the same task a second time throws
		// IllegalStateException; each request needs a new task.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * @return true when the app credentials and the web API's address have been set
	 */
	public static boolean checkInitializedSDK(Activity activity) {
		MobileSDK sdk = MobileSDK.getInstance();
		// All five settings must be present. A port of 0 or below counts as not set, just like an
		// empty id or secret.
		return !TextUtils.isEmpty(sdk.getAppID()) && !TextUtils.isEmpty(sdk.getAppSecret())
				&& !TextUtils.isEmpty(sdk.getCPID()) && !TextUtils.isEmpty(sdk.getEndPointIP())
				&& sdk.getEndPointPort() > 0;
	}

	/**
	 * @return true when a complete login session is stored
	 */
	public static boolean checkUserSessionExist(Activity activity) {
		MBZUserSession session = PreferenceUtils.getLoginResponse(activity);
		// Both a missing session and a stored but incomplete one give false.
		return session != null && !session.isEmpty();
	}

	/**
	 * @return the lower-case hex MD5 of the UTF-8 text
	 */
	public static String md5(String text) {
		try {
			// The digest is always 16 bytes, so the result is always 32 hex characters. A null
			// text throws NullPointerException at getBytes.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a negative byte such as -1 into 255, printed as "ff" rather than
				// a sign-extended value. %02x pads 10 to "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active. isConnected is also false while a connection is still
		// being set up.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
