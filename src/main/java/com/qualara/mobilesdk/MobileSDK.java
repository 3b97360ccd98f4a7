/*
 * Gives a host app one shared object that holds the SDK configuration, opens the SDK's account and
 * payment screens, and runs several server calls (gift code, device activation, logout, server
 * selection, push token registration) as background tasks. Most do methods return at once on a
 * null activity, then check that the SDK is initialized and, for account actions, that a user
 * session is saved; a failed check shows an error dialog and stops the call. The listener passed
 * to a do method is stored on the shared instance, and the public success, error and close methods
 * relay results to whichever listener was stored last. Login and registration success also save
 * the session to preferences before the listener is told.
 */
package com.qualara.mobilesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.qualara.mobilesdk.activity.ChangePassActivity;
import com.qualara.mobilesdk.activity.ForgotPassActivity;
import com.qualara.mobilesdk.activity.InAppBillingActivity;
import com.qualara.mobilesdk.activity.LoginActivity;
import com.qualara.mobilesdk.activity.PaymentActivity;
import com.qualara.mobilesdk.activity.ProfileActivity;
import com.qualara.mobilesdk.activity.RegisterActivity;
import com.qualara.mobilesdk.activity.TransactionLogActivity;
import com.qualara.mobilesdk.model.CommonResponseWithoutResultDataModel;
import com.qualara.mobilesdk.model.GiftCodeDataModel;
import com.qualara.mobilesdk.model.GiftCodeResponseModel;
import com.qualara.mobilesdk.model.InAppBillingDataModel;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.model.PaymentDataModel;
import com.qualara.mobilesdk.model.SelectServerDataModel;
import com.qualara.mobilesdk.model.SelectServerResponseModel;
import com.qualara.mobilesdk.params.ActiveServiceParams;
import com.qualara.mobilesdk.params.ApiError;
import com.qualara.mobilesdk.params.GCMRegiterParams;
import com.qualara.mobilesdk.params.GiftCodeParams;
import com.qualara.mobilesdk.params.LogOutParams;
import com.qualara.mobilesdk.params.SelectServerParams;
import com.qualara.mobilesdk.service.WidgetService;
import com.qualara.mobilesdk.task.ActiveServiceTask;
import com.qualara.mobilesdk.task.BaseTask.ResponseListener;
import com.qualara.mobilesdk.task.GCMRegisterIDTask;
import com.qualara.mobilesdk.task.GiftCodeTask;
import com.qualara.mobilesdk.task.LogoutTask;
import com.qualara.mobilesdk.task.SelectServerTask;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.LogUtil;
import com.qualara.mobilesdk.utils.PreferenceUtils;
import com.galtato.mbzgamesdk.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Singleton facade; every caller of getInstance works on the same fields, so configuration and
 * stored listeners are shared across the whole app.
 */
public class MobileSDK {

	// ////////////// CallBack////////////////////////////
	public interface OnLoginCallbackListener {
		void onLoginSuccess(MBZUserSession userSession);

		void onLoginError(String message);

		void onFormClose();
	}

	public interface OnChangePassCallBackListener {
		void onChangePassSuccess(String message);

		void onChangePassError(String message);

		void onFormClose();
	}

	public interface OnRegisterCallbackListener {
		void onRegisterSuccess(MBZUserSession userSession);

		void onRegisterError(String message);

		void onFormClose();
	}

	public interface OnPaycardCallbackListener {
		void onPayCardSuccess(PaymentDataModel paymentDataModel);

		void onPayCardError(String message);

		void onFormClose();
	}

	/**
	 * Has no onFormClose because doGiftCode runs its request directly behind a progress dialog
	 * instead of opening a screen.
	 */
	public interface OnGiftCodeCallbackListener {
		void onActiveGiftCodeSuccess(String message);

		void onActiveGiftCodeError(String message);

	}

	public interface OnInAppBillingCalbackListener {
		void onIAPSuccess(InAppBillingDataModel transactionDataModel);

		void onIAPError(String message);

		void onFormClose();
	}

	public interface OnGetProfileCallbackListener {
		void onGetProfileSuccess(String message);

		void onGetProfileError(String message);

		void onFormClose();
	}

	public interface OnGetTransactionListCallBackListener {
		void onGetTransSuccess(String message);

		void onGetTransError(String message);

		void onFormClose();
	}

	public interface OnLogOutCallbackListener {
		void onLogoutSucess();

		void onLogoutError(String message);
	}

	/**
	 * Called straight from the task callbacks inside doActiveService, not through a relay method.
	 */
	public interface OnActiveDeviceCallbackListener {
		void onActiveDeviceSuccess(String message);

		void onActiveDeviceError(String message);
	}

	public interface OnForgotPassCallbackListener {
		void onForgotPassSuccess(String message);

		void onForgotPassError(String message);

		void onFormClose();
	}

	/**
	 * Reports whether the server accepted the push token sent by doRegisterPushNotification.
	 */
	public interface OnGCMRegisterListener {
		void onGCMRegisterSuccess(String message);

		void onGCMRegisterError(String message);
	}

	public interface OnSelectServerCallbackListener {
		void onSelectServerSuccess(String message);

		void onSelectServerError(String message);
	}

	/**
	 * Stored by showWidget and reached through setWidgetLogoutSuccess and setWidgetLogoutFailure.
	 */
	public interface OnWidgetListener {
		void onLogoutSucess(String message);

		void onLogoutError(String message);
	}

	/**
	 * Request code handed to the Play Services error dialog in checkPlayServices, so its result
	 * can be told apart in onActivityResult.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Intent extra keys under which doPaycard and doInAppBilling pass the game's arguments to the
	 * screens they open.
	 */
	public static final String EX_GAME_SERVER_ID = "GAME_SERVER_ID";
	public static final String EX_CHARACTER_ID = "PAYMENT_CHARACTER_ID";
	public static final String EX_CHARACTER_LEVEL = "PAYMENT_CHARACTER_LEVEL";

	public static final String EX_INAPP_BILLING_PRODUCT_LIST = "INAPP_BILLING_PRODUCT_LIST";

	/**
	 * The game's bill id travels under this key in both doPaycard and doInAppBilling.
	 */
	public static final String EX_GAME_TRANSACTION_ID = "referralTransaction";
	public static final String EX_INAPP_BILLING_GAME_PACKAGE_NAME = "INAPP_BILLING_GAME_PACKAGE_NAME";
	public static final String EX_INAPP_BILLING_LICENSE_KEY = "INAPP_BILLING_LICENSE_KEY";

	public static final String EX_INAPP_PRODUCT_DRAWABLE_ID = "INAPP_PRODUCT_DRAWABLE_ID";

	private static MobileSDK mInstance;

	/**
	 * Creates the instance on the first call and returns the same object afterwards, so values set
	 * once last for as long as the process lives.
	 */
	public static MobileSDK getInstance() {
		if (mInstance == null) {
			LogUtil.logInfo("create new instance of sdk!");
			mInstance = new MobileSDK();
		}

		return mInstance;
	}

	/**
	 * Configuration values; they are only set through setters and nothing here validates them.
	 */
	private String mAppID;
	private String mAppSecret;
	private String mEndPointIP;
	/**
	 * Sender id used by the background GCM registration in doRegisterPushNotification; it must be
	 * set before that method runs.
	 */
	private String mSenderId;
	private int mEndPointPort;
	private String mCPID;
	private boolean mEnableAutoLogin;
	private boolean mEnableEmailReg;
	private boolean mEnableMobileReg;
	private boolean mEnableFacebookLogin;
	private String mHomeUrl;
	private String mHelpUrl;

	/**
	 * Each listener is replaced by the next successful call of its do method and stays set
	 * afterwards; a null listener turns its relay methods into no-ops.
	 */
	private OnLoginCallbackListener mLoginCallbackListener;
	private OnPaycardCallbackListener mPaycardCallbackListener;
	private OnGiftCodeCallbackListener mGiftCodeCallbackListener;

	private OnInAppBillingCalbackListener mInAppBillingCalbackListener;
	private OnGetProfileCallbackListener mOnGetProfileCallbackListener;
	private OnChangePassCallBackListener mOnChangePassCallBackListener;

	private OnRegisterCallbackListener mRegisterCallbackListener;
	private OnGetTransactionListCallBackListener mGetTransactionListCallBackListener;
	private OnLogOutCallbackListener mOnLogOutCallbackListener;
	private OnActiveDeviceCallbackListener mOnActiveDeviceCallbackListener;

	private OnForgotPassCallbackListener mOnForgotPassListener;
	private OnSelectServerCallbackListener mOnSelectServerCallbackListener;
	private OnWidgetListener mOnWidgetListener;

	/**
	 * Private so instances come only from getInstance.
	 */
	private MobileSDK() {

	}

	public String getAppID() {
		return mAppID;
	}

	public void setAppID(String appID) {
		this.mAppID = appID;
	}

	public String getAppSecret() {
		return mAppSecret;
	}

	public void setAppSecret(String appSecret) {
		this.mAppSecret = appSecret;
	}

	public String getEndPointIP() {
		return mEndPointIP;
	}

	public void setEndPointIP(String endPointIP) {
		this.mEndPointIP = endPointIP;
	}

	public int getEndPointPort() {
		return mEndPointPort;
	}

	public void setEndPointPort(int endPointPort) {
		this.mEndPointPort = endPointPort;
	}

	public String getCPID() {
		return mCPID;
	}

	public void setCPID(String cPID) {
		this.mCPID = cPID;
	}

	public boolean isEnableAutoLogin() {
		return mEnableAutoLogin;
	}

	public void setEnableAutoLogin(boolean enableAutoLogin) {
		this.mEnableAutoLogin = enableAutoLogin;
	}

	public boolean isEnableEmailReg() {
		return mEnableEmailReg;
	}

	public void setEnableEmailReg(boolean enableEmailReg) {
		this.mEnableEmailReg = enableEmailReg;
	}

	public boolean isEnableMobileReg() {
		return mEnableMobileReg;
	}

	public void setEnableMobileReg(boolean enableMobileReg) {
		this.mEnableMobileReg = enableMobileReg;
	}

	public boolean isEnableFacebookLogin() {
		return mEnableFacebookLogin;
	}

	public void setEnableFacebookLogin(boolean enableFacebookLogin) {
		this.mEnableFacebookLogin = enableFacebookLogin;
	}

	/**
	 * Saves the session before notifying, so the stored session is already in place when
	 * onLoginSuccess runs; it is saved even when no listener is set.
	 */
	public void loginSuccess(Context context, MBZUserSession loginDataModel) {
		PreferenceUtils.saveLoginResponse(context, loginDataModel);

		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.onLoginSuccess(loginDataModel);
		}
	}

	/**
	 * Only relays; nothing is stored or cleared on a login error.
	 */
	public void loginError(String message) {
		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.onLoginError(message);
		}
	}

	public void closeLoginScreen() {
		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.onFormClose();
		}
	}

	/**
	 * Stores the new session through the same saveLoginResponse call as loginSuccess, then
	 * notifies the register listener.
	 */
	public void registerSucess(Context context, MBZUserSession userSession) {
		PreferenceUtils.saveLoginResponse(context, userSession);

		if (mRegisterCallbackListener != null) {
			mRegisterCallbackListener.onRegisterSuccess(userSession);
		}
	}

	public void registerError(String message) {
		if (mRegisterCallbackListener != null) {
			mRegisterCallbackListener.onRegisterError(message);
		}
	}

	public void closeRegisterScreen() {
		if (mRegisterCallbackListener != null) {
			mRegisterCallbackListener.onFormClose();
		}
	}

	/**
	 * Relays to the listener stored by doPaycard; unlike login, nothing is written to preferences.
	 */
	public void paymentSuccesss(PaymentDataModel paymentDataModel) {
		if (mPaycardCallbackListener != null) {
			mPaycardCallbackListener.onPayCardSuccess(paymentDataModel);
		}
	}

	public void paymentError(String message) {
		if (mPaycardCallbackListener != null) {
			mPaycardCallbackListener.onPayCardError(message);
		}
	}

	public void closePaymentScreen() {
		if (mPaycardCallbackListener != null) {
			mPaycardCallbackListener.onFormClose();
		}
	}

	/**
	 * Despite the set prefix it stores nothing; it only forwards to the listener kept by
	 * doGiftCode.
	 */
	public void setActiveGiftCodeSuccesss(String message) {
		if (mGiftCodeCallbackListener != null) {
			mGiftCodeCallbackListener.onActiveGiftCodeSuccess(message);
		}
	}

	public void setActiveGiftCodeError(String message) {
		if (mGiftCodeCallbackListener != null) {
			mGiftCodeCallbackListener.onActiveGiftCodeError(message);
		}
	}

	/**
	 * Relays in-app billing results to the listener stored by doInAppBilling.
	 */
	public void setIpaSuccess(InAppBillingDataModel data) {
		if (mInAppBillingCalbackListener != null) {
			mInAppBillingCalbackListener.onIAPSuccess(data);
		}
	}

	public void setIpaError(String message) {
		if (mInAppBillingCalbackListener != null) {
			mInAppBillingCalbackListener.onIAPError(message);
		}
	}

	public void closeInApp() {
		if (mInAppBillingCalbackListener != null) {
			mInAppBillingCalbackListener.onFormClose();
		}
	}

	/**
	 * Login needs no saved session, only an initialized SDK; if the check fails the previously
	 * stored listener is left in place.
	 */
	public void doLogin(Activity activity, OnLoginCallbackListener listener) {
		if (activity == null) {
			return;
		}

		if (checkInitializedSDK(activity)) {
			// The listener is stored only after the check passes, so a rejected call never
			// replaces the earlier listener.
			this.mLoginCallbackListener = listener;
			// The intent is built from the application context but started from the activity, so
			// the screen joins the caller's task and needs no new-task flag.
			Intent intent = new Intent(activity.getApplicationContext(),
					LoginActivity.class);
			activity.startActivity(intent);

		}

	}

	/**
	 * 
	 * @param activity
	 *            : your current activity
	 * @param listener
	 *            : set listener to trigger callback, or set null value
	 */
	public void doChangePassword(Activity activity,
			OnChangePassCallBackListener listener) {
		if (activity == null)
			return;
		// Initialization is checked first; if it fails the session is never checked, so the user
		// sees at most one error dialog.
		if (checkInitializedSDK(activity)) {
			if (checkUserSessionExist(activity)) {
				mOnChangePassCallBackListener = listener;
				Intent intent = new Intent(activity.getApplicationContext(),
						ChangePassActivity.class);
				activity.startActivity(intent);
			}
		}
	}

	public void setChangePassSuccess(String message) {
		if (mOnChangePassCallBackListener != null) {
			mOnChangePassCallBackListener.onChangePassSuccess(message);
		}
	}

	public void setChangePassError(String message) {
		if (mOnChangePassCallBackListener != null) {
			mOnChangePassCallBackListener.onChangePassError(message);
		}
	}

	public void closeChangePassScreen() {
		if (mOnChangePassCallBackListener != null) {
			mOnChangePassCallBackListener.onFormClose();
		}
	}

	/**
	 * Registration opens its screen with only the initialization check, since no session exists
	 * yet.
	 */
	public void doRegister(Activity activity, OnRegisterCallbackListener listener) {

		if (activity == null) {
			return;
		}

		if (checkInitializedSDK(activity)) {
			this.mRegisterCallbackListener = listener;
			Intent intent = new Intent(activity.getApplicationContext(),
					RegisterActivity.class);
			activity.startActivity(intent);
		}

	}

	/**
	 * Needs both checks; the four game values ride along as string extras for the payment screen.
	 */
	public void doPaycard(Activity activity, String gameServerId, String characterID, String characterLevel,
			String gameBillID, OnPaycardCallbackListener listener) {
		if (activity == null) {
			return;
		}

		if (checkInitializedSDK(activity)) {
			if (checkUserSessionExist(activity)) {
				this.mPaycardCallbackListener = listener;
				Intent intent = new Intent(activity.getApplicationContext(),
						PaymentActivity.class);
				intent.putExtra(EX_CHARACTER_ID, characterID);
				intent.putExtra(EX_GAME_SERVER_ID, gameServerId);
				intent.putExtra(EX_CHARACTER_LEVEL, characterLevel);
				intent.putExtra(EX_GAME_TRANSACTION_ID, gameBillID);
				activity.startActivity(intent);
			}

		}

	}

	/**
	 * Sends the gift code straight to the server; the progress dialog is shown before the task
	 * starts and is non-cancelable, so the user cannot dismiss it while the request runs.
	 */
	public void doGiftCode(Activity activity, String gameServerId, String characterID, String characterLevel,
			String gilfCode, OnGiftCodeCallbackListener listener) {
		if (activity == null) {
			return;
		}

		if (checkInitializedSDK(activity)) {
			if (checkUserSessionExist(activity)) {
				this.mGiftCodeCallbackListener = listener;
				ProgressDialog mProgressDialog;
				mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setMessage(activity.getResources().getString(
						R.string.loading_msg));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();

				GiftCodeTask task = new GiftCodeTask(activity,
						GiftCodeResponseModel.class,
						new ResponseListener<GiftCodeDataModel>() {

							// isSuccess decides which relay runs; the server's message is passed
							// through unchanged in both cases.
							@Override
							public void onFinished(boolean isSuccess, int code,
									String message, GiftCodeDataModel data) {
								if (isSuccess) {
									setActiveGiftCodeSuccesss(message);
								} else {
									setActiveGiftCodeError(message);
								}

							}

							// Any connection-level failure is reported with a fixed localized
							// message; the ApiError details are not forwarded.
							@Override
							public void onError(ApiError error) {

								setActiveGiftCodeError(activity
										.getString(R.string.error_msg_cannot_connect_to_server));

							}
						}, mProgressDialog);
				// Parameters are filled after the task is built and handed together to
				// CommonUtils.executeAsyTask.
				GiftCodeParams params = new GiftCodeParams(activity);
				params.setCharacterid(characterID);
				params.setGameserverid(gameServerId);
				params.setCharacterlevel(characterLevel);
				params.setGiftcode(gilfCode);
				CommonUtils.executeAsyTask(task, params);
			}
		}

	}

	/**
	 * Device activation needs no user session, only an initialized SDK.
	 */
	public void doActiveService(Activity activity,
			OnActiveDeviceCallbackListener listener) {
		if (activity == null) {
			return;
		}

		if (checkInitializedSDK(activity)) {
			this.mOnActiveDeviceCallbackListener = listener;
			ProgressDialog mProgressDialog;
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(activity.getResources().getString(
					R.string.loading_msg));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			ActiveServiceTask task = new ActiveServiceTask(activity,
					CommonResponseWithoutResultDataModel.class,
					new ResponseListener<Void>() {

						@Override
						public void onFinished(boolean isSuccess, int code,
								String message, Void data) {
							// The callbacks read the field at the time they run, not the listener
							// argument, so a later call that stores a new listener redirects
							// results of an earlier request.
							if (mOnActiveDeviceCallbackListener == null) {
								return;
							}

							if (isSuccess) {
								mOnActiveDeviceCallbackListener
										.onActiveDeviceSuccess(message);
							} else {
								mOnActiveDeviceCallbackListener
										.onActiveDeviceError(message);
							}

						}

						@Override
						public void onError(ApiError error) {
							// A null stored listener makes the connection error silent.
							if (mOnActiveDeviceCallbackListener == null) {
								return;
							}

							mOnActiveDeviceCallbackListener
									.onActiveDeviceError(activity
											.getString(R.string.error_msg_cannot_connect_to_server));
						}
					}, mProgressDialog);
			// No extra fields are set; the params object is built from the activity alone.
			ActiveServiceParams param = new ActiveServiceParams(activity);

			CommonUtils.executeAsyTask(task, param);

		}

	}

	/**
	 * Forgot-password needs no session, only an initialized SDK; results come back through
	 * setForgotPassSuccess, setForgotPassError and closeForgotPassScreen.
	 */
	public void doForgotPassEmail(Activity activity,
			OnForgotPassCallbackListener listener) {
		if (activity == null) {
			return;
		}

		if (checkInitializedSDK(activity)) {
			this.mOnForgotPassListener = listener;
			Intent intent = new Intent(activity.getApplicationContext(),
					ForgotPassActivity.class);
			activity.startActivity(intent);

		}

	}

	/**
	 * Opens the profile screen only for a saved session; results are relayed through the
	 * setGetProfile methods.
	 */
	public void doGetProfile(Activity activity,
			OnGetProfileCallbackListener listener) {

		if (activity == null) {
			return;
		}

		if (checkInitializedSDK(activity)) {
			if (checkUserSessionExist(activity)) {
				this.mOnGetProfileCallbackListener = listener;
				Intent intent = new Intent(activity.getApplicationContext(),
						ProfileActivity.class);
				activity.startActivity(intent);
			}
		}

	}

	public void setGetProfileSuccess(String message) {
		if (mOnGetProfileCallbackListener != null) {
			mOnGetProfileCallbackListener.onGetProfileSuccess(message);
		}
	}

	public void setGetProfileError(String message) {
		if (mOnGetProfileCallbackListener != null) {
			mOnGetProfileCallbackListener.onGetProfileError(message);
		}
	}

	public void closeGetProfileScreen() {
		if (mOnGetProfileCallbackListener != null) {
			mOnGetProfileCallbackListener.onFormClose();
		}
	}

	/**
	 * Opens the transaction log screen only for a saved session.
	 */
	public void doGetTransactionList(Activity activity,
			OnGetTransactionListCallBackListener listener) {
		if (activity == null) {
			return;
		}

		if (checkInitializedSDK(activity)) {
			if (checkUserSessionExist(activity)) {
				this.mGetTransactionListCallBackListener = listener;
				Intent intent = new Intent(activity.getApplicationContext(),
						TransactionLogActivity.class);
				activity.startActivity(intent);
			}
		}

	}

	public void setGetTransactionListSuccess(String message) {
		if (mGetTransactionListCallBackListener != null) {
			mGetTransactionListCallBackListener.onGetTransSuccess(message);
		}
	}

	public void setGetTransactionListError(String message) {
		if (mGetTransactionListCallBackListener != null) {
			mGetTransactionListCallBackListener.onGetTransError(message);
		}
	}

	public void closeTransactionListScreen() {
		if (mGetTransactionListCallBackListener != null) {
			mGetTransactionListCallBackListener.onFormClose();
		}
	}

	/**
	 * Besides the game values, passes the product id list as a string array list extra and the
	 * drawable id as an int extra for the billing screen.
	 */
	public void doInAppBilling(Activity activity, String gameServerId, String characterId,
			String characterLevel, ArrayList<String> productIds,
			String packageName, String licenseKey, String gameBillID,
			int productDrawableId, OnInAppBillingCalbackListener listener) {
		if (activity == null) {
			return;
		}
		if (checkInitializedSDK(activity)) {
			if (checkUserSessionExist(activity)) {
				this.mInAppBillingCalbackListener = listener;
				Intent intent = new Intent(activity.getApplicationContext(),
						InAppBillingActivity.class);
				intent.putExtra(EX_GAME_SERVER_ID, gameServerId);
				intent.putExtra(EX_CHARACTER_ID, characterId);
				intent.putExtra(EX_CHARACTER_LEVEL, characterLevel);
				intent.putStringArrayListExtra(EX_INAPP_BILLING_PRODUCT_LIST,
						productIds);
				intent.putExtra(EX_INAPP_BILLING_GAME_PACKAGE_NAME, packageName);
				intent.putExtra(EX_INAPP_BILLING_LICENSE_KEY, licenseKey);
				intent.putExtra(EX_GAME_SERVER_ID, gameServerId);
				intent.putExtra(EX_GAME_TRANSACTION_ID, gameBillID);
				intent.putExtra(EX_INAPP_PRODUCT_DRAWABLE_ID, productDrawableId);
				activity.startActivity(intent);
			}
		}

	}

	/**
	 * Returns false and shows the missing-parameter dialog when CommonUtils reports the SDK is not
	 * initialized; every do method that calls it stops on false.
	 */
	public boolean checkInitializedSDK(Activity activity) {
		if (!CommonUtils.checkInitializedSDK(activity)) {
			this.showErrorDialog(activity, R.string.error_msg_missing_sdk_parameter);
			return false;
		}
		return true;
	}

	/**
	 * Same pattern for the saved user session; callers must check initialization first, as all
	 * callers here do.
	 */
	public boolean checkUserSessionExist(Activity activity) {
		if (!CommonUtils.checkUserSessionExist(activity)) {
			this.showErrorDialog(activity, R.string.error_msg_user_session_is_not_exist);
			return false;
		}
		return true;
	}

	/**
	 * A null activity shows nothing. The dialog is non-cancelable, so back does not close it; the
	 * OK button has a null listener, which just dismisses the dialog.
	 */
	private void showErrorDialog(Activity activity, int messageId) {
		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(messageId);
			builder.setPositiveButton(R.string.btn_ok, null);
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * activity is final because the anonymous callback reads it to clear the saved login.
	 */
	public void doLogOut(final Activity activity,
			OnLogOutCallbackListener listener) {
		if (activity == null) {
			return;
		}
		if (checkInitializedSDK(activity)) {
			if (checkUserSessionExist(activity)) {
				ProgressDialog mProgressDialog;
				mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setMessage(activity.getResources().getString(
						R.string.loading_msg));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();

				LogoutTask task = new LogoutTask(activity,
						CommonResponseWithoutResultDataModel.class,
						new ResponseListener<Void>() {

							@Override
							public void onFinished(boolean isSuccess, int code,
									String message, Void data) {
								// Runs on every finished response, whether or not isSuccess is
								// true: the saved login is deleted and the success relay is
								// called.
								PreferenceUtils.deleteLoginInfo(activity);
								logOutSuccess(message);

							}

							@Override
							public void onError(ApiError error) {
								// On a connection error only logOutError runs, so the saved login
								// stays and no listener method is called.
								logOutError();

							}
						}, mProgressDialog);

				LogOutParams params = new LogOutParams(activity);
				// The listener is stored before the task is executed, so it is in place by the
				// time any callback arrives.
				mOnLogOutCallbackListener = listener;
				CommonUtils.executeAsyTask(task, params);

			}
		}

	}

	private void logOutError() {

	}

	/**
	 * Calls onLogoutSucess without the server message it receives.
	 */
	private void logOutSuccess(String message) {
		if (mOnLogOutCallbackListener != null) {

			mOnLogOutCallbackListener.onLogoutSucess();

		}
	}

	/**
	 * Unlike the other do methods, there is no null check on activity and no initialization or
	 * session check.
	 */
	public void doRegisterPushNotification(final Activity activity,
			final String packageName, final String osType,
			final OnGCMRegisterListener listener) {
		// A non-empty saved id means the token was already accepted by the server, because it is
		// only saved on success; then the method just logs and returns.
		final String regid = getRegistrationId(activity);
		if (TextUtils.isEmpty(regid)) {
			if (checkPlayServices(activity)) {

				// GCM registration blocks, so it runs in doInBackground; onPostExecute then runs
				// on the main thread with the id it returned.
				AsyncTask<Void, Void, String> getRegistrationIDTask = new AsyncTask<Void, Void, String>() {

					@Override
					protected void onPostExecute(final String result) {
						super.onPostExecute(result);
						// send device token to the server
						GCMRegiterParams params = new GCMRegiterParams(activity);
						params.setDevicetoken(result);
						params.setPackagebundle(packageName);
						params.setOstype(osType);

						GCMRegisterIDTask gcmRegisterIDTask = new GCMRegisterIDTask(
								activity,
								CommonResponseWithoutResultDataModel.class,
								new ResponseListener<Void>() {

									@Override
									public void onFinished(boolean isSuccess,
											int code, String message, Void data) {
										if (isSuccess) {
											// Saving only on success means a rejected or failed
											// send is retried on the next call.
											PreferenceUtils
													.saveGCMRegistrationID(
															activity, result);
											if (listener != null) {
												listener.onGCMRegisterSuccess(message);
											}
										} else if (listener != null) {
											listener.onGCMRegisterError(message);
										}

									}

									@Override
									public void onError(ApiError error) {
										if (listener != null) {
											listener.onGCMRegisterError(activity
													.getString(R.string.error_msg_cannot_connect_to_server));
										}
									}
								}, null);
						CommonUtils.executeAsyTask(gcmRegisterIDTask, params);

					}

					@Override
					protected String doInBackground(Void... params) {
						GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
						// Reads the saved id again on the background thread and skips registration
						// if one is already stored.
						String regid = MobileSDK.this.getRegistrationId(activity);
						if (TextUtils.isEmpty(regid)) {
							try {
								// On IOException the error is logged and regid keeps the value
								// read from preferences.
								regid = gcm.register(mSenderId);
								LogUtil.logDebug("sender id: " + mSenderId);
								LogUtil.logDebug("register id: " + regid);

							} catch (IOException ex) {
								LogUtil.logError("Error when get GCM register id: " + ex.getMessage());
							}
						}

						return regid;
					}

				};
				getRegistrationIDTask.execute();

			} else {
				LogUtil.logInfo("No valid Google Play Services APK found.");
			}
		} else {
			LogUtil.logInfo("Not need to send device token again. Device token: " + regid);
		}
		
	}

	/**
	 * Returns the id saved after the server last accepted a token.
	 */
	private String getRegistrationId(Activity activity) {
		String registrationId = PreferenceUtils.getGCMRegistrationId(activity);
		
		return registrationId;
	}

	/**
	 * Three outcomes: success returns true; a user-recoverable error shows the Play Services error
	 * dialog and returns false; any other error finishes the calling activity and returns false.
	 */
	private boolean checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				activity.finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Sends the chosen server id; the listener is stored just before execution and results go
	 * through setSelectServerSuccess and setSelectServerError.
	 */
	public void doSelectServer(final Activity activity, String serverId,
			OnSelectServerCallbackListener listener) {
		if (activity == null) {
			return;
		}
		if (checkInitializedSDK(activity)) {
			if (checkUserSessionExist(activity)) {

				ProgressDialog mProgressDialog;
				mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setMessage(activity.getResources().getString(
						R.string.loading_msg));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				SelectServerTask task = new SelectServerTask(
						activity,
						SelectServerResponseModel.class,
						new ResponseListener<SelectServerDataModel>() {

							@Override
							public void onFinished(boolean isSuccess,
									int status, String message,
									SelectServerDataModel data) {
								if (isSuccess) {
									setSelectServerSuccess(message);
								} else {
									setSelectServerError(message);
								}

							}

							@Override
							public void onError(ApiError error) {
								// Connection failures are reported with the fixed localized
								// message, not the ApiError.
								setSelectServerError(activity
										.getString(R.string.error_msg_cannot_connect_to_server));

							}
						}, mProgressDialog);
				SelectServerParams params = new SelectServerParams(activity);
				params.setServerid(serverId);
				mOnSelectServerCallbackListener = listener;
				CommonUtils.executeAsyTask(task, params);
			}

		}

	}

	/**
	 * Called from the doSelectServer task callbacks; silent when no listener was stored.
	 */
	protected void setSelectServerSuccess(String message) {
		if (mOnSelectServerCallbackListener != null) {
			mOnSelectServerCallbackListener.onSelectServerSuccess(message);
		}

	}

	protected void setSelectServerError(String message) {
		if (mOnSelectServerCallbackListener != null) {
			mOnSelectServerCallbackListener.onSelectServerError(message);
		}

	}

	public void setForgotPassSuccess(String message) {
		if (mOnForgotPassListener != null) {
			mOnForgotPassListener.onForgotPassSuccess(message);
		}

	}

	public void setForgotPassError(String message) {
		if (mOnForgotPassListener != null) {
			mOnForgotPassListener.onForgotPassError(message);
		}

	}

	public void closeForgotPassScreen() {
		if (mOnForgotPassListener != null) {
			mOnForgotPassListener.onFormClose();
		}

	}

	/**
	 * Relays a widget logout result to the listener stored by showWidget.
	 */
	public void setWidgetLogoutSuccess(String message) {
		if (mOnWidgetListener != null) {
			mOnWidgetListener.onLogoutSucess(message);
		}
	}

	public void setWidgetLogoutFailure(String message) {
		if (mOnWidgetListener != null) {
			mOnWidgetListener.onLogoutError(message);
		}
	}

	public String getSenderId() {
		return mSenderId;
	}

	public void setSenderId(String mSenderId) {
		this.mSenderId = mSenderId;
	}

	/**
	 * The listener is stored before the service starts, so it is set before any widget result can
	 * be relayed.
	 */
	public void showWidget(Context context, OnWidgetListener listener) {
		mOnWidgetListener = listener;
		Intent i = new Intent(context, WidgetService.class);
		context.startService(i);
	}

	/**
	 * Stops the widget service; the stored widget listener is left set.
	 */
	public void hideWidget(Context context) {
		Intent i = new Intent(context, WidgetService.class);
		context.stopService(i);
	}

	public String getHomeUrl() {
		return mHomeUrl;
	}

	public void setHomeUrl(String homeUrl) {
		this.mHomeUrl = homeUrl;
	}

	public String getHelpUrl() {
		return mHelpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.mHelpUrl = helpUrl;
	}

}
