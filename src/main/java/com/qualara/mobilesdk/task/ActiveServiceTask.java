/*
 * Binds ActiveServiceParams to BaseTask under the command ACTIVESERVICE. The constructor only
 * forwards its arguments, and the listener is typed Void because the answer has no data.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.CommonResponseWithoutResultDataModel;
import com.qualara.mobilesdk.params.ActiveServiceParams;

/**
 * Activates the service on this device.
 */
public class ActiveServiceTask extends BaseTask<ActiveServiceParams, Void, CommonResponseWithoutResultDataModel> {

	public ActiveServiceTask(Context context, Class<CommonResponseWithoutResultDataModel> responseModelClass,
			ResponseListener<Void> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "ACTIVESERVICE";
	}
}
