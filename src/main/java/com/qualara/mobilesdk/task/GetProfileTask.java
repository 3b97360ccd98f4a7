/*
 * Sends GetInfoParams, which carries the session, under GETPROFILE. BaseTask hands the answer's
 * ProfileDataModel to the listener.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.ProfileDataModel;
import com.qualara.mobilesdk.model.ProfileResponseModel;
import com.qualara.mobilesdk.params.GetInfoParams;

/**
 * Fetches the logged user's profile.
 */
public class GetProfileTask extends BaseTask<GetInfoParams, ProfileDataModel, ProfileResponseModel> {

	public GetProfileTask(Context context, Class<ProfileResponseModel> responseModelClass,
			ResponseListener<ProfileDataModel> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "GETPROFILE";
	}
}
