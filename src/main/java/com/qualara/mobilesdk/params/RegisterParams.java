/*
 * Extends BaseParams, since the account does not exist yet and has no session to send. It adds the
 * new account's name, its password as typed, and contact details.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

/**
 * Request parameters for creating an account: name, password as typed, and the e-mail and mobile
 * number when the SDK asks for them.
 */
public class RegisterParams extends BaseParams {
	private String username;
	/**
	 * Sent raw, unlike the MD5 in LoginParams.
	 */
	private String rawpass;
	/**
	 * E-mail and mobile stay null when the SDK does not ask for them.
	 */
	private String email;
	private String mobile;

	public RegisterParams(Context context) {
		super(context);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setRawpass(String rawpass) {
		this.rawpass = rawpass;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
