/*
 * Implements the game's channel hooks on the MobileSDK singleton. The constructor configures the
 * SDK with the app ids and a web API endpoint read from a system property. Each hook forwards to
 * an SDK call with the Android activity and turns the SDK's callbacks into game actions. A
 * successful sign-in becomes LoginData and a server login request, and a card payment becomes a
 * recharge request. Errors and gift-code answers become on-screen messages. menuBarShown remembers
 * whether the floating widget is wanted, so onPause and onResume can hide and restore it.
 */
package xyj.channel;

import com.qq.engine.GameDriver;
import com.qq.engine.utils.Debug;
import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.model.PaymentDataModel;

import xyj.config.XConfig;
import xyj.data.role.HeroData;
import xyj.data.welcome.LoginData;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.service.channel.Channel;
import xyj.welcome.login.LoginViewSDK;
import xyj.window.Activity;
import xyj.window.Controller;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * mbz网游渠道: signs in, pays, redeems gift codes and shows its menu through the MBZ sign-in SDK
 * (com.qualara.mobilesdk). The SDK's session becomes the login data sent to the game server, and
 * its answers come back into the game's flow.
 */
public class MBZChannel extends Channel {

	/**
	 * Login type of an SDK session: the account is the SDK user name, the password its session
	 * token.
	 */
	public static final byte LOGIN_TYPE_SDK = 1;
	/**
	 * These ids are handed to the SDK once, in initSDK.
	 */
	private static final String APP_ID = "xyj";
	private static final String APP_SECRET = "xyj_secret";
	private static final String CP_ID = "hyxy";
	/** The setting that names the SDK's web API as host:port. */
	private static final String ENDPOINT_SETTING = "webapi.endpoint";
	/**
	 * Used when the system property is unset; it must also have the host:port form.
	 */
	private static final String ENDPOINT_DEFAULT = "127.0.0.1:7710";

	/** The SDK menu is wanted on screen (showMenuBar until hideMenuBar). */
	private boolean menuBarShown;

	/**
	 * channelID is set first, and the SDK is configured as soon as the channel object exists.
	 */
	public MBZChannel() {
		channelID = Region.CHANNEL_MBZ;
		initSDK();
	}

	private MobileSDK sdk() {
		return MobileSDK.getInstance();
	}

	private android.app.Activity activity() {
		return GameDriver.ANDROID_ACTIVITY;
	}

	private static void showMessage(String message) {
		MessageManager.getInstance().addMessageItem(new MessageItemString(message));
	}

	@Override
	public void initSDK() {
		MobileSDK sdk = sdk();
		sdk.setAppID(APP_ID);
		sdk.setAppSecret(APP_SECRET);
		sdk.setCPID(CP_ID);
		// The value must be host:port with a numeric port. Without a colon, endpoint[1] throws
		// ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
		// Example: "host:7710" gives the IP "host" and the port 7710.
		String[] endpoint = System.getProperty(ENDPOINT_SETTING, ENDPOINT_DEFAULT).split(":");
		sdk.setEndPointIP(endpoint[0]);
		sdk.setEndPointPort(Integer.parseInt(endpoint[1]));
		// an account registers with its e-mail, where a forgotten password is sent
		sdk.setEnableEmailReg(true);
		// the widget's Home button opens the web API's home page
		sdk.setHomeUrl("http://" + endpoint[0] + ":" + endpoint[1] + "/");
	}

	/**
	 * 获取登录界面: the SDK's login view.
	 */
	@Override
	public Activity getLoginView() {
		return LoginViewSDK.create_2();
	}

	/**
	 * Opens the SDK's sign-in; its session logs in to the game server.
	 */
	@Override
	public void openSDKLoginView() {
		sdk().doLogin(activity(), new MobileSDK.OnLoginCallbackListener() {
			@Override
			public void onLoginSuccess(MBZUserSession userSession) {
				// The session's data is stored before reqLogin is called, and the waiting
				// indicator shows afterwards.
				setLoginData(createLoginData(userSession));
				reqLogin();
				WaitingShow.show();
			}

			@Override
			public void onLoginError(String message) {
				// A failed sign-in only shows the SDK's message.
				showMessage(message);
			}

			@Override
			public void onFormClose() {
			}
		});
	}

	/**
	 * The login data of an SDK session.
	 */
	static LoginData createLoginData(MBZUserSession userSession) {
		LoginData data = new LoginData();
		// The session token goes in as the password and the user id as sfSDKID, marked with
		// LOGIN_TYPE_SDK.
		data.account = userSession.getUserName();
		data.password = userSession.getToken();
		data.sfSDKID = userSession.getUserId();
		data.loginType = LOGIN_TYPE_SDK;
		return data;
	}

	@Override
	public void openSDKUserCenterView() {
		// The user center is the SDK's profile screen.
		doMZBGetProfile();
	}

	@Override
	public void doMZBGetProfile() {
		// With a null listener, nothing here reacts to the profile screen's outcome.
		sdk().doGetProfile(activity(), null);
	}

	/**
	 * Leaving the game signs out of the SDK too.
	 */
	@Override
	public void doSDKLoginLogout() {
		// With a null listener, the sign-out result is not handled here.
		sdk().doLogOut(activity(), null);
	}

	@Override
	public String getPayType() {
		return SDK_PAY;
	}

	/**
	 * Pays by card through the SDK for the current role; a payment made asks the game server to
	 * credit it. The SDK shows its own screen, so there is no game view.
	 */
	@Override
	public Activity gotoPayView(Controller fromController) {
		HeroData hero = HeroData.getInstance();
		// The server id, role id and level are passed as strings; getRechargeExtra supplies the
		// order's extra field.
		sdk().doPaycard(activity(), String.valueOf(XConfig.current_server_id), String.valueOf(hero.id),
				String.valueOf(hero.level), getRechargeExtra(), new MobileSDK.OnPaycardCallbackListener() {
					@Override
					public void onPayCardSuccess(PaymentDataModel paymentDataModel) {
						Debug.i("MBZChannel", " paid ", paymentDataModel.getMoneyAmount(), " transaction=",
								paymentDataModel.getTransactionId());
						// The game server is asked to credit the payment only after the SDK
						// reports success; the amount and transaction id are only logged.
						HandlerManage.getPayHandler().reqRecharge();
					}

					@Override
					public void onPayCardError(String message) {
						showMessage(message);
					}

					@Override
					public void onFormClose() {
					}
				});
		// Callers always receive null here and must not push a view for the payment.
		return null;
	}

	@Override
	public Activity gotoPayView(Activity fromView) {
		// The view's controller is used, so both overloads behave the same.
		return gotoPayView(fromView.getController());
	}

	/**
	 * Redeems the gift code at the SDK as well; its answer is shown.
	 */
	@Override
	public void doActiveJHM(String text) {
		HeroData hero = HeroData.getInstance();
		// The code is sent with the same server, role and level strings as a payment; success and
		// failure both just show the SDK's message.
		sdk().doGiftCode(activity(), String.valueOf(XConfig.current_server_id), String.valueOf(hero.id),
				String.valueOf(hero.level), text, new MobileSDK.OnGiftCodeCallbackListener() {
					@Override
					public void onActiveGiftCodeSuccess(String message) {
						showMessage(message);
					}

					@Override
					public void onActiveGiftCodeError(String message) {
						showMessage(message);
					}
				});
	}

	/**
	 * Tells the SDK the server the role plays on.
	 */
	@Override
	public void passServerInfo() {
		// Null listener: the SDK's answer to the server selection is not handled.
		sdk().doSelectServer(activity(), String.valueOf(XConfig.current_server_id), null);
	}

	/**
	 * In the game: registers the device for the SDK's push messages.
	 */
	@Override
	public void onLoginGameServerSuccess() {
		// The app's package name and a fixed platform string identify the app for push
		// registration.
		sdk().doRegisterPushNotification(activity(), activity().getPackageName(), "android", null);
	}

	/**
	 * Shows the SDK's floating menu; signing out there returns to the login view.
	 */
	@Override
	public void showMenuBar() {
		// The flag is set first so onPause and onResume know the widget is wanted.
		menuBarShown = true;
		sdk().showWidget(activity(), new MobileSDK.OnWidgetListener() {
			@Override
			public void onLogoutSucess(String message) {
				// hideMenuBar clears menuBarShown, so a later resume does not bring the widget
				// back after sign-out; SDKLogout then follows.
				hideMenuBar();
				SDKLogout();
			}

			@Override
			public void onLogoutError(String message) {
				showMessage(message);
			}
		});
	}

	@Override
	public void hideMenuBar() {
		menuBarShown = false;
		sdk().hideWidget(activity());
	}

	@Override
	public void exitSDK() {
		// Leaving the SDK hides the widget and clears the wanted flag.
		hideMenuBar();
	}

	/**
	 * The menu leaves the screen with the game and comes back with it.
	 */
	@Override
	public void onPause() {
		if (menuBarShown) {
			// Only the widget is hidden here; menuBarShown stays true so that onResume shows it
			// again.
			sdk().hideWidget(activity());
		}
	}

	@Override
	public void onResume() {
		if (menuBarShown) {
			// Each resume calls showWidget again with a fresh listener.
			showMenuBar();
		}
	}
}
