/*
 * Screen for changing the password of the saved login session; with no session it closes at once.
 * The EX_CHANGE_PASS_HASS_BACK_BTN extra decides whether a back button shows and which style and
 * margin the change button gets. A click validates the three fields, then sends the current
 * password as an MD5 digest and the new one as typed, through ChangePassTask on a background task.
 * Results go both to the layout and to mMobileSDK, which is also told when the screen closes.
 */
package com.qualara.mobilesdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qualara.mobilesdk.model.CommonResponseWithoutResultDataModel;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.params.ChangePassParams;
import com.qualara.mobilesdk.task.BaseTask;
import com.qualara.mobilesdk.task.ChangePassTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.PreferenceUtils;
import com.galtato.mbzgamesdk.R;

public class ChangePassActivity extends BaseActivity {
	private EditText mEdtCurrentPass, mEdtNewPass, mEdtConfirmNewPass;
	private MBZUserSession mLoginDataModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLoginDataModel = PreferenceUtils.getLoginResponse(getApplicationContext());
		// A missing session and an empty one both end the screen before any layout is set.
		if (mLoginDataModel == null || mLoginDataModel.isEmpty()) {
			finish();
			return;
		}

		setContentView(R.layout.activity_change_pass);

		mEdtCurrentPass = (EditText) findViewById(R.id.change_pass_edt_current_pass);
		mEdtNewPass = (EditText) findViewById(R.id.change_pass_edt_new_pass);
		mEdtConfirmNewPass = (EditText) findViewById(R.id.change_pass_edt_confirm_new_pass);
		View btnBack = findViewById(R.id.change_pass_bt_back);
		View btChangePass = findViewById(R.id.change_pass_bt_change_pass);
		boolean hasBackBtn = getIntent().getBooleanExtra("EX_CHANGE_PASS_HASS_BACK_BTN", false);
		if (hasBackBtn) {
			// hien thi nut back
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			btChangePass.setBackgroundResource(R.drawable.small_button);
			// The cast needs the change button to sit in a LinearLayout; the params object is
			// edited in place.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btChangePass.getLayoutParams();
			params.leftMargin = (int) getResources().getDimension(R.dimen.change_pass_btn_change_margin_left);
		} else {
			btnBack.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btChangePass.getLayoutParams();
			params.leftMargin = 0;
			btChangePass.setBackgroundResource(R.drawable.large_button);
		}
		btChangePass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestChangePass();
			}
		});
	}

	private void requestChangePass() {
		boolean isValidData = isValidData();
		if (isValidData) {
			showProgress(R.string.loading_msg);
			ChangePassParams params = new ChangePassParams(getApplicationContext()); 
			params.setCurrentLoginInfo(mLoginDataModel);
			params.setCurrentmd5pass(CommonUtils.md5(mEdtCurrentPass.getText().toString())); 
			params.setNewrawpass(mEdtNewPass.getText().toString());

			ChangePassTask task = new ChangePassTask(getApplicationContext(),
					CommonResponseWithoutResultDataModel.class, new BaseTask.ResponseListener<Void>() {

						@Override
						public void onFinished(boolean isSuccess, int status, String message,
								Void data) {
							if (isSuccess) {
								// Success and failure both show the server message on the layout;
								// only the SDK call differs.
								showErrorMessageOnLayout(message, null);
								mMobileSDK.setChangePassSuccess(message);
							} else {
								showErrorMessageOnLayout(message, null);
								mMobileSDK.setChangePassError(message);
							}
						}

						@Override
						public void onError(ApiError error) {
							// A failed request reports a fixed cannot-connect message to the SDK,
							// whatever the error.
							handleApiError(error);
							mMobileSDK.setChangePassError(getString(R.string.error_msg_cannot_connect_to_server));
						}
					}, mProgressDialog);

			// execute API
			CommonUtils.executeAsyTask(task, params);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the SDK the screen closed, including when onCreate finished it for lack of a
		// session.
		mMobileSDK.closeChangePassScreen();
	}

	/**
	 * Checks in order and shows only the first failure: all fields filled, new password not equal
	 * to the user name, new not equal to current, confirm equal to new. Example: with a user name
	 * other than abc, current abc, new abc and confirm abc pass the first two checks and stop at
	 * the third.
	 */
	private boolean isValidData() {
		if (mLoginDataModel == null) {
			return false;
		}

		// kiem tra current pass
		boolean result = false;
		String currentPass = mEdtCurrentPass.getText().toString();

		// kiem tra new pass
		String newPass = mEdtNewPass.getText().toString();

		// kiem tra confirm pass
		String confirmPass = mEdtConfirmNewPass.getText().toString();

		if ((TextUtils.isEmpty(currentPass) || TextUtils.isEmpty(newPass) || TextUtils
				.isEmpty(confirmPass))) {
			showErrorMessageOnLayout(getString(R.string.error_msg_please_input_enough_information), null);
		} else {
			// kiem tra accountname ko giong newpass
			if (TextUtils.equals(newPass, mLoginDataModel.getUserName())) {
				showErrorMessageOnLayout(getString(R.string.error_msg_changepass_account_password_must_not_match),
						null);
			} else // kiem tra newpass ko giong currentpass
			if (TextUtils.equals(newPass, currentPass)) {
				showErrorMessageOnLayout(getString(R.string.error_msg_changepass_newpass_equal_oldpass), null);
			} else
			// kiem tra newpass khop voi confirm pass
			if (!TextUtils.equals(newPass, confirmPass)) {
				showErrorMessageOnLayout(getString(R.string.error_msg_changepass_confirm_pass_not_match), null);
			} else {
				result = true;
			}
		}
		return result;
	}
}
