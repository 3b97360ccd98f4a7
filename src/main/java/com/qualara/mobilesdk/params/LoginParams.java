/*
 * Extends BaseParams because no session exists before login. It adds the account name and the
 * password hash.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

/**
 * Request parameters for logging in: the account name and the MD5 of its password.
 */
public class LoginParams extends BaseParams {
	private String username;
	/**
	 * The caller hashes the password, with CommonUtils.md5 for example; this class stores whatever
	 * it is given.
	 */
	private String md5pass;

	public LoginParams(Context context) {
		super(context);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setMd5pass(String md5pass) {
		this.md5pass = md5pass;
	}
}
