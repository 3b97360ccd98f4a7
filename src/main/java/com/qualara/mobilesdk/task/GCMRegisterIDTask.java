/*
 * Sends GCMRegiterParams under GCMREGISTERID through BaseTask. Only the command and the types are
 * set here, and the answer carries no data for the listener.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.CommonResponseWithoutResultDataModel;
import com.qualara.mobilesdk.params.GCMRegiterParams;

/**
 * Sends this device's push registration id to the web API.
 */
public class GCMRegisterIDTask extends BaseTask<GCMRegiterParams, Void, CommonResponseWithoutResultDataModel> {

	public GCMRegisterIDTask(Context context, Class<CommonResponseWithoutResultDataModel> responseModelClass,
			ResponseListener<Void> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "GCMREGISTERID";
	}
}
