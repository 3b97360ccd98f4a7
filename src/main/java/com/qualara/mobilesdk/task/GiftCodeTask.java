/*
 * Sends GiftCodeParams, with the stored session and the character, under GIFTCODE. The listener is
 * typed GiftCodeDataModel, a model with no fields.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.GiftCodeDataModel;
import com.qualara.mobilesdk.model.GiftCodeResponseModel;
import com.qualara.mobilesdk.params.GiftCodeParams;

/**
 * Activates a gift code for a character of the logged user.
 */
public class GiftCodeTask extends BaseTask<GiftCodeParams, GiftCodeDataModel, GiftCodeResponseModel> {

	public GiftCodeTask(Context context, Class<GiftCodeResponseModel> responseModelClass,
			ResponseListener<GiftCodeDataModel> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "GIFTCODE";
	}
}
