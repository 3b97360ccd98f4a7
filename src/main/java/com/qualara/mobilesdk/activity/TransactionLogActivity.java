/*
 * Shows the logged-in user's transaction history as a list. onCreate shows a progress dialog and
 * starts a GetTransactionTask, passing GetInfoParams built from the stored login session. The
 * task's listener then either fills the ListView through TransactionAdapter or hides it, and
 * reports each outcome to the inherited mMobileSDK. onDestroy tells mMobileSDK that the screen has
 * closed.
 */
package com.qualara.mobilesdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualara.mobilesdk.model.TransactionDataListModel;
import com.qualara.mobilesdk.model.TransactionDataModel;
import com.qualara.mobilesdk.model.TransactionResponseModel;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.params.GetInfoParams;
import com.qualara.mobilesdk.task.BaseTask;
import com.qualara.mobilesdk.task.GetTransactionTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.PreferenceUtils;
import com.galtato.mbzgamesdk.R;

import java.util.ArrayList;

public class TransactionLogActivity extends BaseActivity {
	private FrameLayout mBtnBack;
	private ListView mPaymentLogLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_log);

		mPaymentLogLv = (ListView) findViewById(R.id.transaction_log_lv);
		mBtnBack = (FrameLayout) findViewById(R.id.transaction_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The dialog is shown before the task starts, and the same inherited mProgressDialog is
		// handed to the task.
		showProgress(R.string.loading_msg);
		GetTransactionTask task = new GetTransactionTask(
				getApplicationContext(),
				TransactionResponseModel.class,
				new BaseTask.ResponseListener<TransactionDataListModel>() {

					@Override
					public void onFinished(boolean isSuccess, int status,
								String message, TransactionDataListModel data) {
						if (isSuccess) {
							// Success is reported to the SDK before the data is checked, so an
							// empty history still counts as a success.
							mMobileSDK.setGetTransactionListSuccess(message);
							// A null model, a null list or a list of size 0 all take the empty
							// branch, which hides the list instead of attaching an adapter.
							if (data == null
										|| data.getTransactionDataModelList() == null
										|| data.getTransactionDataModelList().size() == 0) {
								// empty data
								mPaymentLogLv.setVisibility(View.GONE);
							} else {
								TransactionAdapter adapter = new TransactionAdapter(
										getApplicationContext(), data.getTransactionDataModelList());
								mPaymentLogLv.setVisibility(View.VISIBLE);
								mPaymentLogLv.setAdapter(adapter);
							}
						} else {
							// On a server-reported failure the message is shown on the layout and
							// also passed to the SDK as an error.
							showErrorMessageOnLayout(message, null);
							mMobileSDK.setGetTransactionListError(message);
							mPaymentLogLv.setVisibility(View.GONE);
						}
					}

					// Connection-level failures report a fixed string resource to the SDK rather
					// than any detail from the ApiError.
					@Override
					public void onError(ApiError error) {
						mPaymentLogLv.setVisibility(View.GONE);
						mMobileSDK
									.setGetTransactionListError(getString(R.string.error_msg_cannot_connect_to_server));
					}
				}, mProgressDialog);
		GetInfoParams params = new GetInfoParams(getApplicationContext());
		// If no login session is stored, setLoginDataModel ignores the null and the user fields
		// stay unset.
		params.setLoginDataModel(PreferenceUtils
					.getLoginResponse(getApplicationContext()));
		// The task runs asynchronously, and its listener callbacks update the list views.
		CommonUtils.executeAsyTask(task, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs on every destroy, including after the back button calls finish.
		mMobileSDK.closeTransactionListScreen();
	}

	/**
	 * Caches a row's three TextViews so that recycled rows skip findViewById.
	 */
	static class Holder {
		TextView time;
		TextView vendor;
		TextView ammount;
	}

	/**
	 * Keeps the list reference it is given, so getCount and getItem read that same list.
	 */
	class TransactionAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<TransactionDataModel> mDataModels;
		public TransactionAdapter(Context context, ArrayList<TransactionDataModel> dataModels) {
			mContext = context;
			mDataModels = dataModels;
		}

		@Override
		public int getCount() {
			return mDataModels.size();
		}

		@Override
		public TransactionDataModel getItem(int position) {
			return mDataModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh Holder is created on every call, but it is replaced by the tagged one when
			// the row is recycled.
			Holder holder = new Holder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
							R.layout.transaction_log_item, parent, false);
				holder.time = (TextView) convertView
							.findViewById(R.id.transaction_log_tv_time);
				holder.vendor = (TextView) convertView
							.findViewById(R.id.transaction_log_tv_vendor);
				holder.ammount = (TextView) convertView
							.findViewById(R.id.transaction_log_tv_ammount);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			holder.time.setText(getItem(position).getTransactionTime());
			holder.vendor.setText(getItem(position).getVendor());
			holder.ammount.setText(getItem(position).getMoneyAmount());
			
			return convertView;
		}

		/**
		 * Returning false for every position makes the rows non-clickable and non-selectable.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}
}
