/*
 * Logs the stored session out as soon as the screen opens, with no layout of its own. A progress
 * dialog runs while LogoutTask calls the web API, then the result goes to the game through
 * mMobileSDK and the activity closes. Any server answer, failed or not, deletes the stored login
 * info; onError leaves it in place.
 */
package com.qualara.mobilesdk.activity;

import android.os.Bundle;

import com.qualara.mobilesdk.model.CommonResponseWithoutResultDataModel;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.params.LogOutParams;
import com.qualara.mobilesdk.task.BaseTask;
import com.qualara.mobilesdk.task.LogoutTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.PreferenceUtils;
import com.galtato.mbzgamesdk.R;

/**
 * Started by the widget's logout button: logs the stored session out, tells the game through
 * MobileSDK's widget listener, and closes. Like MobileSDK.doLogOut, the local session is cleared
 * whenever the server answers.
 */
public class LogOutFromWidgetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showProgress(R.string.loading_msg);
		LogoutTask task = new LogoutTask(getApplicationContext(),
				CommonResponseWithoutResultDataModel.class, new BaseTask.ResponseListener<Void>() {

					@Override
					public void onFinished(boolean isSuccess, int status, String message, Void data) {
						PreferenceUtils.deleteLoginInfo(getApplicationContext());
						mMobileSDK.setWidgetLogoutSuccess(message);
						finish();
					}

					@Override
					public void onError(ApiError error) {
						// The error's own text is not passed on: the game always gets the fixed
						// cannot-connect message.
						mMobileSDK.setWidgetLogoutFailure(getString(R.string.error_msg_cannot_connect_to_server));
						finish();
					}
				}, mProgressDialog);
		CommonUtils.executeAsyTask(task, new LogOutParams(getApplicationContext()));
	}
}
