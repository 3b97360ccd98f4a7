/*
 * Sends the session in GetInfoParams under GETTRANSACTION. The listener receives a
 * TransactionDataListModel, whose list can be null.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.qualara.mobilesdk.model.TransactionDataListModel;
import com.qualara.mobilesdk.model.TransactionResponseModel;
import com.qualara.mobilesdk.params.GetInfoParams;

/**
 * Fetches the logged user's transactions.
 */
public class GetTransactionTask extends BaseTask<GetInfoParams, TransactionDataListModel, TransactionResponseModel> {

	public GetTransactionTask(Context context, Class<TransactionResponseModel> responseModelClass,
			ResponseListener<TransactionDataListModel> listener, ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "GETTRANSACTION";
	}
}
