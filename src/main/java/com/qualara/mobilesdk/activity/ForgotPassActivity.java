/*
 * Asks for a user name and requests a password reset through ForgotPassEmailTask on a background
 * task. Back finishes the screen. The login button opens LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, so an existing login screen in the task comes forward and the screens
 * above it, this one included, close. The outcome is shown on the layout and reported to
 * mMobileSDK.
 */
package com.qualara.mobilesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualara.mobilesdk.model.CommonResponseWithoutResultDataModel;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.params.ForgotPassEmailParams;
import com.qualara.mobilesdk.task.BaseTask;
import com.qualara.mobilesdk.task.ForgotPassEmailTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.galtato.mbzgamesdk.R;

public class ForgotPassActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEdtUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pass);

		mEdtUserName = (EditText) findViewById(R.id.forgot_pass_edt_user_name);

		View btGetPass = findViewById(R.id.forgot_pass_btn_get_pass);
		btGetPass.setOnClickListener(this);

		View btBack = findViewById(R.id.forgot_pass_btn_back);
		btBack.setOnClickListener(this);

		View btGotoLogin = findViewById(R.id.forgot_pass_btn_login);
		btGotoLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// library resource ids are not constant, so no switch here
		int id = v.getId();
		if (id == R.id.forgot_pass_btn_get_pass) {
			requestForgotPass();
		} else if (id == R.id.forgot_pass_btn_back) {
			finish();
		} else if (id == R.id.forgot_pass_btn_login) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void requestForgotPass() {
		String userName = mEdtUserName.getText().toString();
		// An empty name is refused on the spot, and no request is sent.
		if (TextUtils.isEmpty(userName)) {
			showErrorMessageOnLayout(getString(R.string.error_msg_please_input_enough_information), null);
		} else {
			showProgress(R.string.loading_msg);
			ForgotPassEmailParams params = new ForgotPassEmailParams(getApplicationContext());
			params.setUsername(userName);

			ForgotPassEmailTask task = new ForgotPassEmailTask(getApplicationContext(),
					CommonResponseWithoutResultDataModel.class, new BaseTask.ResponseListener<Void>() {

						@Override
						public void onFinished(boolean isSuccess, int status, String message,
								Void data) {
							// When the screen was already destroyed, the reply is dropped: no
							// dialog dismissal, message or SDK call.
							if (!mIsDestroy) {
								dismissProgresss();
								if (isSuccess) {
									showSuccessMessageOnLayout(message, null);
									mMobileSDK.setForgotPassSuccess(message);
								} else {
									showErrorMessageOnLayout(message, null);
									mMobileSDK.setForgotPassError(message);
								}
							}
						}

						@Override
						public void onError(ApiError error) {
							dismissProgresss();
							handleApiError(error);
							mMobileSDK.setForgotPassError(getString(R.string.error_msg_cannot_connect_to_server));
						}
					}, mProgressDialog);

			// execute Api
			CommonUtils.executeAsyTask(task, params);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tells the SDK the screen closed, whichever way it was left.
		mMobileSDK.closeForgotPassScreen();
	}
}
