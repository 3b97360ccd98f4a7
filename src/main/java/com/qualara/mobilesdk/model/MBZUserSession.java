package com.qualara.mobilesdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.qualara.mobilesdk.database.Column;
import com.qualara.mobilesdk.database.Table;

/**
 * Maps one login session to a row of the local table and to the JSON fields of the login response.
 */
@Table(name = "login_info_tbl")
public class MBZUserSession {
	/**
	 * The two boolean flags are stored in TEXT columns, so whatever reads and writes the table has
	 * to convert them.
	 */
	@Column(name = "isactiveemail", type = "TEXT")
	@SerializedName("isactiveemail")
	private boolean mIsActiveEmail;
	@Column(name = "isactivemobile", type = "TEXT")
	@SerializedName("isactivemobile")
	private boolean mIsActiveMobile;
	@Column(name = "userid", type = "TEXT")
	@SerializedName("userid")
	private String mUserId;
	@Column(name = "username", type = "TEXT")
	@SerializedName("username")
	private String mUserName;
	@Column(name = "token", type = "TEXT")
	@SerializedName("token")
	private String mToken;
	@Column(name = "logintime", type = "TEXT")
	@SerializedName("logintime")
	private String mLoginTime;

	/**
	 * @return the mIsActiveEmail
	 */
	public boolean isActiveEmail() {
		return mIsActiveEmail;
	}

	/**
	 * @param isactiveemail
	 *            the mIsActiveEmail to set
	 */
	public void setIsActiveEmail(boolean isactiveemail) {
		this.mIsActiveEmail = isactiveemail;
	}

	/**
	 * @return the mIsActiveMobile
	 */
	public boolean isActiveMobile() {
		return mIsActiveMobile;
	}

	/**
	 * @param isactivemobile the mIsActiveMobile to set
	 */
	public void setIsActiveMobile(boolean isactivemobile) {
		this.mIsActiveMobile = isactivemobile;
	}

	/**
	 * @return the mUserId
	 */
	public String getUserId() {
		return mUserId;
	}

	/**
	 * @param userId the mUserId to set
	 */
	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	/**
	 * @return the mUserName
	 */
	public String getUserName() {
		return mUserName;
	}

	/**
	 * @param userName the mUserName to set
	 */
	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	/**
	 * @return the mToken
	 */
	public String getToken() {
		return mToken;
	}

	/**
	 * @param token the mToken to set
	 */
	public void setToken(String token) {
		this.mToken = token;
	}

	/**
	 * @return the mLoginTime
	 */
	public String getLoginTime() {
		return mLoginTime;
	}

	/**
	 * @param loginTime the mLoginTime to set
	 */
	public void setLoginTime(String loginTime) {
		this.mLoginTime = loginTime;
	}

	/**
	 * @return true if user name, user id, login time or token is null or empty
	 */
	public boolean isEmpty() {
		// A session counts as empty if any one of the four string fields is null or "", so a
		// partial login is treated as no login.
		return TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mUserId)
				|| TextUtils.isEmpty(mLoginTime) || TextUtils.isEmpty(mToken);
	}
}
