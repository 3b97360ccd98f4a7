/*
 * Sends RegisterParams under REGISTER. Like LoginTask, it gives the listener the MBZUserSession
 * from a LoginResponseModel, so the new account comes back already logged in.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.LoginResponseModel;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.params.RegisterParams;

/**
 * Creates an account; the answer's data is the session of the new account.
 */
public class RegisterTask extends BaseTask<RegisterParams, MBZUserSession, LoginResponseModel> {

	public RegisterTask(Context context, Class<LoginResponseModel> responseModelClass,
			ResponseListener<MBZUserSession> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "REGISTER";
	}
}
