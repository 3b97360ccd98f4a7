/*
 * Builds on GetInfoParams, adding the two password values. The caller sets the session and both
 * passwords before the request is sent.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

import com.qualara.mobilesdk.model.MBZUserSession;

/**
 * Request parameters for changing the logged user's password: the session (user id, name, token),
 * the MD5 of the current password and the new password as typed.
 */
public class ChangePassParams extends GetInfoParams {
	/**
	 * The current password goes as its MD5 and the new one as typed, so the caller must hash only
	 * the first.
	 */
	private String currentmd5pass;
	private String newrawpass;

	public ChangePassParams(Context context) {
		super(context);
	}

	/**
	 * Takes the session from the caller, whereas CharacterParams, LogOutParams and
	 * SelectServerParams load the stored one themselves.
	 */
	public void setCurrentLoginInfo(MBZUserSession loginDataModel) {
		setLoginDataModel(loginDataModel);
	}

	public void setCurrentmd5pass(String currentmd5pass) {
		this.currentmd5pass = currentmd5pass;
	}

	public void setNewrawpass(String newrawpass) {
		this.newrawpass = newrawpass;
	}
}
