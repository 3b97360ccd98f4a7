/*
 * Sends LoginParams under LOGIN. The listener receives the MBZUserSession read from the answer's
 * data, the same model RegisterTask returns.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.LoginResponseModel;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.params.LoginParams;

/**
 * Logs an account in with its name and password; the answer's data is the new session.
 */
public class LoginTask extends BaseTask<LoginParams, MBZUserSession, LoginResponseModel> {

	public LoginTask(Context context, Class<LoginResponseModel> responseModelClass,
			ResponseListener<MBZUserSession> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "LOGIN";
	}
}
