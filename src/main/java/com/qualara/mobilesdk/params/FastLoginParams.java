package com.qualara.mobilesdk.params;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * This class contains the unique identifiers of the device
 * 
 */
public class FastLoginParams extends BaseParams {
	private String imei;
	private String deviceid;
	
	public FastLoginParams(Context context) {
		super(context);
		// Get device's IMEI code and device ID
		final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the phone-state permission, and can be null on devices without telephony.
		imei = tm.getDeviceId();
			
		// The "android-" prefix is added even if ANDROID_ID comes back null, giving
		// "android-null".
		deviceid = "android-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);			
	}
}
