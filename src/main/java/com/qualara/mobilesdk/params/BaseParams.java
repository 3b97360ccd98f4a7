/*
 * Collects the request fields shared by the parameter classes that extend it. The constructor
 * fills app credentials from the MobileSDK singleton and describes the device: brand and model in
 * upper case, the OS release, and the screen size.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.qualara.mobilesdk.MobileSDK;

/**
 * Common request parameters: app credentials and information about the device.
 * 
 */
public class BaseParams {
	private final String clientos = "Android";
	private String clientosversion;
	private String clientdevice;
	private String clientscreen;
	private String appid;
	private String appSecret;
	private String cpid;
	
	public BaseParams(Context context) {
		MobileSDK mobileSdk = MobileSDK.getInstance();
		// When no SDK instance exists, appid, appSecret and cpid stay null.
		if (mobileSdk != null) {
			appid = mobileSdk.getAppID();
			appSecret = mobileSdk.getAppSecret();
			cpid = mobileSdk.getCPID();
		}
		clientdevice = Build.BRAND.toUpperCase() + " "
					+ Build.MODEL.toUpperCase();
		clientosversion = Build.VERSION.RELEASE;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Pixels divided by dots per inch give the physical size in inches. For example, 1080 px
		// at 480 dpi is 2.25 in wide and 1920 px is 4.0 in high, so the diagonal is sqrt(5.0625 +
		// 16), which is about 4.59.
		double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		double y = Math.pow(dm.heightPixels/dm.ydpi,2);
		double screenInches = Math.sqrt(x+y);
		// With those numbers the field reads "1080 x 1920, 4.59 inches".
		clientscreen = dm.widthPixels + " x " + dm.heightPixels + ", " + String.format("%.2f", screenInches) + " inches";
	
	}
}
