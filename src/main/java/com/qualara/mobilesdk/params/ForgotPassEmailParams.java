/*
 * Extends BaseParams and not GetInfoParams, because the user resetting the password is not logged
 * in and has no session to send.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

/**
 * Request parameters for resetting the password of an account; the server mails the new one.
 */
public class ForgotPassEmailParams extends BaseParams {
	private String username;

	public ForgotPassEmailParams(Context context) {
		super(context);
	}

	/**
	 * @param username
	 *            the account whose password is reset
	 */
	public void setUsername(String username) {
		this.username = username;
	}
}
