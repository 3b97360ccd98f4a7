/*
 * Collects the account name, the password and its confirmation, and the e-mail and mobile when
 * mMobileSDK enables them, then sends them with RegisterTask. isValidData gates the request. On
 * success registerSucess gets the new session and the screen returns RESULT_OK, which
 * LoginActivity turns into a login. The back button finishes without a result. The login button
 * starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.qualara.mobilesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.qualara.mobilesdk.model.LoginResponseModel;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.params.RegisterParams;
import com.qualara.mobilesdk.task.RegisterTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.galtato.mbzgamesdk.R;

/**
 * Registration screen. The e-mail and mobile fields are shown, and required, only when the SDK is
 * set up to ask for them. A new account is logged in at once: its session is stored and the screen
 * ends with RESULT_OK.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEdtAccountName, mEdtPassword, mEdtReEnterPassword, mEdtEmail, mEdtMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		mEdtAccountName = (EditText) findViewById(R.id.regiter_edt_account_name);
		mEdtPassword = (EditText) findViewById(R.id.regiter_edt_password);
		mEdtReEnterPassword = (EditText) findViewById(R.id.regiter_edt_re_enter_password);
		mEdtEmail = (EditText) findViewById(R.id.regiter_edt_email);
		mEdtMobile = (EditText) findViewById(R.id.regiter_edt_mobile);
		// Hidden fields are GONE and take no space; isValidData and requestRegister read the same
		// two flags, so a hidden field is neither required nor sent.
		mEdtEmail.setVisibility(mMobileSDK.isEnableEmailReg() ? View.VISIBLE : View.GONE);
		mEdtMobile.setVisibility(mMobileSDK.isEnableMobileReg() ? View.VISIBLE : View.GONE);

		findViewById(R.id.register_btn_regis).setOnClickListener(this);
		findViewById(R.id.register_btn_back).setOnClickListener(this);
		findViewById(R.id.register_btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// library resource ids are not constant, so no switch here
		int id = v.getId();
		if (id == R.id.register_btn_regis) {
			requestRegister();
		} else if (id == R.id.register_btn_back) {
			finish();
		} else if (id == R.id.register_btn_login) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			// If a LoginActivity is already in the task, this screen and any above it are closed
			// rather than a second login screen being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void requestRegister() {
		if (!isValidData()) {
			return;
		}
		showProgress(R.string.loading_msg);
		RegisterParams params = new RegisterParams(getApplicationContext());
		params.setUsername(mEdtAccountName.getText().toString());
		params.setRawpass(mEdtPassword.getText().toString());
		// Only enabled fields are set on the params, so a disabled field is never sent.
		if (mMobileSDK.isEnableEmailReg()) {
			params.setEmail(mEdtEmail.getText().toString());
		}
		if (mMobileSDK.isEnableMobileReg()) {
			params.setMobile(mEdtMobile.getText().toString());
		}

		RegisterTask task = new RegisterTask(getApplicationContext(), LoginResponseModel.class,
				new ScreenListener<MBZUserSession>() {

					@Override
					protected void onSuccess(String message, MBZUserSession data) {
						// setResult comes before finish so RESULT_OK reaches LoginActivity, which
						// then reads the stored session back.
						mMobileSDK.registerSucess(getApplicationContext(), data);
						setResult(RESULT_OK);
						finish();
					}

					@Override
					protected void onFailure(String message) {
						mMobileSDK.registerError(message);
					}
				}, mProgressDialog);
		CommonUtils.executeAsyTask(task, params);
	}

	/**
	 * Checks in order and stops at the first failure, showing one message: a required field empty,
	 * password equal to the account name, confirmation mismatch, bad e-mail, bad mobile number.
	 */
	private boolean isValidData() {
		String userName = mEdtAccountName.getText().toString();
		String password = mEdtPassword.getText().toString();
		String email = mEdtEmail.getText().toString();
		String mobile = mEdtMobile.getText().toString();
		boolean emailReg = mMobileSDK.isEnableEmailReg();
		boolean mobileReg = mMobileSDK.isEnableMobileReg();

		// Zero means no error, since no resource id is 0; the first branch that matches sets it.
		int errorId = 0;
		// Example: name "abc", password "abc" and the confirmation filled pass this check, then
		// stop at the next one, so only the must-not-match message is shown.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(mEdtReEnterPassword.getText())
				|| (emailReg && TextUtils.isEmpty(email)) || (mobileReg && TextUtils.isEmpty(mobile))) {
			errorId = R.string.error_msg_please_input_enough_information;
		} else if (TextUtils.equals(userName, password)) {
			errorId = R.string.error_msg_register_account_password_must_not_match;
		} else if (!TextUtils.equals(password, mEdtReEnterPassword.getText().toString())) {
			errorId = R.string.error_msg_register_confirm_pass_not_match;
		} else if (emailReg && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			errorId = R.string.error_msg_register_invalid_email;
		} else if (mobileReg && !Patterns.PHONE.matcher(mobile).matches()) {
			errorId = R.string.error_msg_register_invalid_mobile;
		}
		if (errorId != 0) {
			showErrorMessageOnLayout(getString(errorId), null);
		}
		return errorId == 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMobileSDK.closeRegisterScreen();
	}
}
