/*
 * Sends LogOutParams, with the stored session, under LOGOUT through BaseTask. The answer has no
 * data, so the listener is typed Void.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.CommonResponseWithoutResultDataModel;
import com.qualara.mobilesdk.params.LogOutParams;

/**
 * Ends the logged user's session on the web API.
 */
public class LogoutTask extends BaseTask<LogOutParams, Void, CommonResponseWithoutResultDataModel> {

	public LogoutTask(Context context, Class<CommonResponseWithoutResultDataModel> responseModelClass,
			ResponseListener<Void> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "LOGOUT";
	}
}
