/*
 * Runs ForgotPassEmailParams through BaseTask as FORGOTPASSEMAIL. It needs no session, and its
 * answer has only status and message, hence the Void listener.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.CommonResponseWithoutResultDataModel;
import com.qualara.mobilesdk.params.ForgotPassEmailParams;

/**
 * Resets an account's password and has the new one mailed to its e-mail address.
 */
public class ForgotPassEmailTask extends BaseTask<ForgotPassEmailParams, Void, CommonResponseWithoutResultDataModel> {

	public ForgotPassEmailTask(Context context, Class<CommonResponseWithoutResultDataModel> responseModelClass,
			ResponseListener<Void> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "FORGOTPASSEMAIL";
	}
}
