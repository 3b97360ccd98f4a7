/*
 * Shows the logged-in account. The name comes straight from the stored session; the e-mail and
 * balance are filled in once GetProfileTask, sent with that session, answers. Buttons open the
 * password change, with a back-button flag set, and the transaction log. The result is also
 * reported to mMobileSDK, and closing always calls closeGetProfileScreen.
 */
package com.qualara.mobilesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.model.ProfileDataModel;
import com.qualara.mobilesdk.model.ProfileResponseModel;
import com.qualara.mobilesdk.params.GetInfoParams;
import com.qualara.mobilesdk.task.GetProfileTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.PreferenceUtils;
import com.galtato.mbzgamesdk.R;

/**
 * Account screen of the logged user: name, e-mail and balance, with the ways to change the
 * password and to see the transactions. It needs a stored login session and closes at once if
 * there is none.
 */
public class ProfileActivity extends BaseActivity {
	private TextView mTvEmail, mTvBalance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MBZUserSession session = PreferenceUtils.getLoginResponse(getApplicationContext());
		// Without a stored session there is nothing to ask the server with, so the screen ends
		// before a layout is set and no task starts; onDestroy still calls closeGetProfileScreen.
		if (session == null || session.isEmpty()) {
			finish();
			return;
		}

		setContentView(R.layout.activity_profile);
		((TextView) findViewById(R.id.profile_tv_account_name)).setText(session.getUserName());
		mTvEmail = (TextView) findViewById(R.id.profile_tv_email);
		mTvBalance = (TextView) findViewById(R.id.profile_tv_over_balance);
		findViewById(R.id.profile_btn_change_pass).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ChangePassActivity.class);
				// The key string is used as it stands; the receiving screen must read the very
				// same key.
				intent.putExtra("EX_CHANGE_PASS_HASS_BACK_BTN", true);
				startActivity(intent);
			}
		});
		findViewById(R.id.profile_btn_view_payment).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), TransactionLogActivity.class));
			}
		});

		showProgress(R.string.loading_msg);
		GetProfileTask task = new GetProfileTask(getApplicationContext(), ProfileResponseModel.class,
				new ScreenListener<ProfileDataModel>() {

					@Override
					protected void onSuccess(String message, ProfileDataModel data) {
						mTvEmail.setText(data.getEmail());
						// Views are filled only on success; on failure the e-mail and balance keep
						// whatever the layout shows.
						mTvBalance.setText(getString(R.string.profile_mp_balance_format, data.getBalance()));
						mMobileSDK.setGetProfileSuccess(message);
					}

					@Override
					protected void onFailure(String message) {
						mMobileSDK.setGetProfileError(message);
					}
				}, mProgressDialog);
		// The stored session is what identifies the account to the server.
		GetInfoParams params = new GetInfoParams(getApplicationContext());
		params.setLoginDataModel(session);
		CommonUtils.executeAsyTask(task, params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMobileSDK.closeGetProfileScreen();
	}
}
