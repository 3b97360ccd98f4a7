/*
 * onCreate fetches the shared MobileSDK, and setContentView wraps each screen's layout in the
 * common frame. ScreenListener ties web task answers to the screen: it drops them after onDestroy,
 * shows errors in the footer and passes them on to the subclass's onSuccess or onFailure. One
 * dialog is reused by showProgress and closed by dismissProgresss and onDestroy. Footer messages
 * need setContentView to have run first, since they look up footer_view.
 */
package com.qualara.mobilesdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.task.BaseTask;
import com.qualara.mobilesdk.utils.LogUtil;
import com.galtato.mbzgamesdk.R;

/**
 * Base of the SDK's screens: puts each screen's layout into the common frame (R.layout.base), whose
 * footer shows one error or success message at a time, and keeps the loading dialog that is handed
 * to the web API tasks.
 */
public class BaseActivity extends Activity {
	protected MobileSDK mMobileSDK;
	protected ProgressDialog mProgressDialog;
	/**
	 * Set once the screen is destroyed, so answers arriving later can skip the UI.
	 */
	protected boolean mIsDestroy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so subclasses can use it once their own super call returns.
		mMobileSDK = MobileSDK.getInstance();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The frame is inflated without a parent and the screen's layout is attached inside
		// content_view, so a subclass's findViewById finds its own views within the frame.
		View base = getLayoutInflater().inflate(R.layout.base, null);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) base.findViewById(R.id.content_view), true);
		super.setContentView(base);
	}

	/**
	 * Shows the loading dialog with the message; it cannot be dismissed by the user.
	 */
	protected void showProgress(int messageId) {
		// Created once and reused, so a second call only changes the message of the same dialog.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(getString(messageId));
		mProgressDialog.show();
	}

	protected void dismissProgresss() {
		// Does nothing when the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Shows the message in the footer in place of the previous one.
	 * 
	 * @param listener
	 *            runs when the message is tapped; may be null
	 */
	protected void showErrorMessageOnLayout(String message, View.OnClickListener listener) {
		showMessageOnLayout(R.layout.error_layout, R.id.error_layout_tv_message, message, listener);
	}

	/**
	 * Like showErrorMessageOnLayout, for a success.
	 */
	protected void showSuccessMessageOnLayout(String message, View.OnClickListener listener) {
		showMessageOnLayout(R.layout.success_layout, R.id.success_layout_tv_message, message, listener);
	}

	private void showMessageOnLayout(int layoutId, int textId, String message,
			View.OnClickListener listener) {
		ViewGroup footer = (ViewGroup) findViewById(R.id.footer_view);
		// Clearing first keeps a single message in the footer.
		footer.removeAllViews();
		// The footer is passed for layout parameters with attachToRoot false, and the view is
		// added on the next line.
		View messageView = getLayoutInflater().inflate(layoutId, footer, false);
		footer.addView(messageView);
		((TextView) messageView.findViewById(textId)).setText(message);
		messageView.setOnClickListener(listener);
	}

	/**
	 * Every failure to reach the web API shows the same "cannot connect" message.
	 */
	protected void handleApiError(ApiError error) {
		LogUtil.logError("web api error: " + error);
		dismissProgresss();
		showErrorMessageOnLayout(getString(R.string.error_msg_cannot_connect_to_server), null);
	}

	/**
	 * The answer of a web API call for this screen, skipped once the screen is destroyed. A refusal
	 * shows its message in the footer and a failure to reach the API the "cannot connect" one;
	 * either message then goes to onFailure.
	 */
	protected abstract class ScreenListener<TData> implements BaseTask.ResponseListener<TData> {

		@Override
		public void onFinished(boolean isSuccess, int status, String message, TData data) {
			// Once onDestroy has set the flag, an answer touches no views and calls neither
			// onSuccess nor onFailure.
			if (mIsDestroy) {
				return;
			}
			if (isSuccess) {
				onSuccess(message, data);
			} else {
				// A refused answer shows the server's message, and onFailure receives the same
				// text.
				showErrorMessageOnLayout(message, null);
				onFailure(message);
			}
		}

		@Override
		public void onError(ApiError error) {
			if (mIsDestroy) {
				return;
			}
			// handleApiError also closes the loading dialog; the success path leaves that to the
			// subclass.
			handleApiError(error);
			onFailure(getString(R.string.error_msg_cannot_connect_to_server));
		}

		protected abstract void onSuccess(String message, TData data);

		protected abstract void onFailure(String message);
	}

	@Override
	protected void onDestroy() {
		// Set before the dialog is closed, so any listener answer checked after this point is
		// ignored.
		mIsDestroy = true;
		dismissProgresss();
		super.onDestroy();
	}
}
