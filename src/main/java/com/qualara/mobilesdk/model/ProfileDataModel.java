/*
 * Gson reads this from a profile answer's data. The balance stays text, so any arithmetic on it
 * needs parsing first.
 */
package com.qualara.mobilesdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * The logged user's profile: the e-mail given at registration and the account's balance.
 */
public class ProfileDataModel {
	@SerializedName("email")
	private String mEmail;
	@SerializedName("balance")
	private String mBalance;

	public String getEmail() {
		return mEmail;
	}

	public String getBalance() {
		return mBalance;
	}
}
