/*
 * Extends GetInfoParams and loads the stored session in its constructor. It adds only the id of
 * the chosen server.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

import com.qualara.mobilesdk.utils.PreferenceUtils;

/**
 * Request parameters telling the web API which game server the logged user plays on.
 */
public class SelectServerParams extends GetInfoParams {
	private String serverid;

	public SelectServerParams(Context context) {
		super(context);
		// Needs a stored login, because the server choice is tied to that session.
		setLoginDataModel(PreferenceUtils.getLoginResponse(context));
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}
}
