/*
 * Signs an account in from a name and password typed on the screen, or opens registration and
 * password recovery. requestLogin checks both fields, hashes the password and runs LoginTask,
 * whose ScreenListener reports to mMobileSDK; on success the screen closes. Registration is
 * started for a result, so onActivityResult can treat a finished registration as a login. Every
 * way of leaving the screen ends in closeLoginScreen.
 */
package com.qualara.mobilesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qualara.mobilesdk.model.LoginResponseModel;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.params.LoginParams;
import com.qualara.mobilesdk.task.LoginTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.PreferenceUtils;
import com.galtato.mbzgamesdk.R;

/**
 * Login screen: signs an account in with its name and password, or leads to registration and
 * password recovery. A login or a registration started here ends the screen with
 * MobileSDK.loginSuccess.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that marks RegisterActivity's answer in onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;

	private EditText mEdtAccountName, mEdtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mEdtAccountName = (EditText) findViewById(R.id.login_edt_account_name);
		mEdtPassword = (EditText) findViewById(R.id.login_edt_password);
		findViewById(R.id.login_bt_login).setOnClickListener(this);
		findViewById(R.id.login_bt_register).setOnClickListener(this);
		findViewById(R.id.login_bt_forgot_pass).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// library resource ids are not constant, so no switch here
		int id = v.getId();
		if (id == R.id.login_bt_login) {
			requestLogin();
		} else if (id == R.id.login_bt_register) {
			startActivityForResult(new Intent(getApplicationContext(), RegisterActivity.class),
					REQUEST_REGISTER);
		} else if (id == R.id.login_bt_forgot_pass) {
			startActivity(new Intent(getApplicationContext(), ForgotPassActivity.class));
		}
	}

	private void requestLogin() {
		String userName = mEdtAccountName.getText().toString();
		String password = mEdtPassword.getText().toString();
		// An empty name or password stops here with a message on the layout; no request is sent
		// and the game is not told.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			showErrorMessageOnLayout(getString(R.string.login_error_please_input_account_and_password), null);
			return;
		}
		showProgress(R.string.loading_msg);
		LoginParams params = new LoginParams(getApplicationContext());
		params.setUsername(userName);
		// Like the current password of a change, the password travels as its MD5.
		params.setMd5pass(CommonUtils.md5(password));

		LoginTask task = new LoginTask(getApplicationContext(), LoginResponseModel.class,
				new ScreenListener<MBZUserSession>() {

					@Override
					protected void onSuccess(String message, MBZUserSession data) {
						// Success hands the session to mMobileSDK and closes; a failure keeps the
						// screen open so the user can try again.
						mMobileSDK.loginSuccess(getApplicationContext(), data);
						finish();
					}

					@Override
					protected void onFailure(String message) {
						mMobileSDK.loginError(message);
					}
				}, mProgressDialog);
		CommonUtils.executeAsyTask(task, params);
	}

	/**
	 * A registration started here has stored the new account's session: the game hears it as a
	 * login.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a registration left with its back button, which sets no
		// result, keeps the login screen open.
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			mMobileSDK.loginSuccess(getApplicationContext(),
					PreferenceUtils.getLoginResponse(getApplicationContext()));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs for every exit, after a login too, so closeLoginScreen follows loginSuccess when
		// the screen ends that way.
		mMobileSDK.closeLoginScreen();
	}
}
