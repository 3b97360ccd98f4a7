/*
 * Sends an in-app billing record to the server under the ANDROIDIAP command and keeps a local copy
 * of any record the server did not take. The base task reports to the listener first. Afterwards
 * this task opens the database and stores the request parameters when the exchange failed or the
 * server answered with a negative status.
 */
package com.qualara.mobilesdk.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.qualara.mobilesdk.database.DatabaseConnection;
import com.qualara.mobilesdk.database.InAppBillingDao;
import com.qualara.mobilesdk.model.InAppBillingDataModel;
import com.qualara.mobilesdk.model.InAppBillingResponseModel;
import com.qualara.mobilesdk.params.InAppBillingParams;

public class InAppBillingTask extends
		BaseTask<InAppBillingParams, InAppBillingDataModel, InAppBillingResponseModel> {

	public InAppBillingTask(Context context,
			Class<InAppBillingResponseModel> responseModelClass,
			ResponseListener<InAppBillingDataModel> listener,
			ProgressDialog loadingProgressDialog) {
		super(context, responseModelClass, listener, loadingProgressDialog);
	}

	@Override
	String getCmd() {
		return "ANDROIDIAP";
	}

	@Override
	protected void onPostExecute(InAppBillingResponseModel result) {
		// super runs the listener callbacks first, so any listener work, such as
		// ReInAppBillingTask's delete by order id, happens before the insert below.
		super.onPostExecute(result);
		DatabaseConnection conn = new DatabaseConnection(mContext);
		conn.open();
		if (mApiError != null) {
			InAppBillingDao dao = new InAppBillingDao(InAppBillingParams.class, mContext, conn.getDatabase());
			dao.insert(mRequestParams);
		} else {
			if(result != null && !TextUtils.isEmpty(result.getStatus())){
				int status = Integer.parseInt(result.getStatus());
				// Only negative values such as -1 keep the record: status 0 is neither a success
				// nor stored, and a null result with no error is not stored either.
				if(status < 0) {
					InAppBillingDao dao = new InAppBillingDao(InAppBillingParams.class, mContext, conn.getDatabase());
					dao.insert(mRequestParams);
				}
			}
		}
		conn.close();
		
	}

}
