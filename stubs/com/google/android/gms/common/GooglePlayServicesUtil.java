/*
 * Stand-in for Google Play services' availability check (com.google.android.gms), which no
 * registry serves here. It reports the service as missing, a problem the user can resolve, so
 * callers skip what needs Play services and show the dialog below instead of closing.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	/**
	 * A dialog that tells the user Play services are missing; requestCode is not used, as there is
	 * nothing to install from here.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are missing on this device.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
