package com.qualara.mobilesdk.params;

import android.content.Context;

import com.qualara.mobilesdk.model.MBZUserSession;

/**
 * This class contains information about the logged user.
 * 
 */
public class GetInfoParams extends BaseParams {
	private String userid;
	private String username;
	private String token;
	
	public GetInfoParams(Context context) {
		super(context);
	}

	/**
	 * Copies user id, user name and token from the login session; a null session is ignored.
	 * 
	 * @param loginDataModel
	 */
	public void setLoginDataModel(MBZUserSession loginDataModel) {
		// Without a session, userid, username and token stay null and only the base device and app
		// fields are sent.
		if (loginDataModel != null) {
			this.userid = loginDataModel.getUserId();
			this.username = loginDataModel.getUserName();
			this.token = loginDataModel.getToken();
		}
	}
}
