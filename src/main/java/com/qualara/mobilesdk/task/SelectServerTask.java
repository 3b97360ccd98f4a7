/*
 * Sends SelectServerParams, with the stored session and a server id, under SELECTSERVER. The
 * listener is typed SelectServerDataModel, a model with no fields.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.SelectServerDataModel;
import com.qualara.mobilesdk.model.SelectServerResponseModel;
import com.qualara.mobilesdk.params.SelectServerParams;

/**
 * Tells the web API which game server the logged user plays on.
 */
public class SelectServerTask extends BaseTask<SelectServerParams, SelectServerDataModel, SelectServerResponseModel> {

	public SelectServerTask(Context context, Class<SelectServerResponseModel> responseModelClass,
			ResponseListener<SelectServerDataModel> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "SELECTSERVER";
	}
}
