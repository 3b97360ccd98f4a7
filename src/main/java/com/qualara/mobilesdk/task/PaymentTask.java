/*
 * Sends PaymentParams, with the card and the character, under PAYCARD. The listener receives the
 * PaymentDataModel holding the transaction id and the amount.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.PaymentDataModel;
import com.qualara.mobilesdk.model.PaymentResponseModel;
import com.qualara.mobilesdk.params.PaymentParams;

/**
 * Pays with a phone card for a character of the logged user.
 */
public class PaymentTask extends BaseTask<PaymentParams, PaymentDataModel, PaymentResponseModel> {

	public PaymentTask(Context context, Class<PaymentResponseModel> responseModelClass,
			ResponseListener<PaymentDataModel> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "PAYCARD";
	}
}
