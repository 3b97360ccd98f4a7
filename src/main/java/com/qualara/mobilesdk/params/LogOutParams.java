/*
 * Adds no fields. It exists so the stored session goes with the logout request.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

import com.qualara.mobilesdk.utils.PreferenceUtils;

/**
 * Request parameters for ending the stored login session.
 */
public class LogOutParams extends GetInfoParams {

	public LogOutParams(Context context) {
		super(context);
		// The session read here tells the server which login to end.
		setLoginDataModel(PreferenceUtils.getLoginResponse(context));
	}
}
