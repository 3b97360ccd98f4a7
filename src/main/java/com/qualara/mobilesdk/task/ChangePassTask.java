/*
 * Sends ChangePassParams through BaseTask under CHANGEPASS. The answer carries only status and
 * message, so the listener gets no data.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.CommonResponseWithoutResultDataModel;
import com.qualara.mobilesdk.params.ChangePassParams;

/**
 * Changes the logged user's password.
 */
public class ChangePassTask extends BaseTask<ChangePassParams, Void, CommonResponseWithoutResultDataModel> {

	public ChangePassTask(Context context, Class<CommonResponseWithoutResultDataModel> responseModelClass,
			ResponseListener<Void> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "CHANGEPASS";
	}
}
