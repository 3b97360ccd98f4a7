/*
 * Opens the login screen through MobileSDK.doLogin, types a name and a password, presses login and
 * then waits for the listener. register leaves a stored session behind, so each test deletes it
 * first to log in from a clean state. A success must keep the user id but bring a new token,
 * finish the screen and store that token. A wrong password must show the API's message and store
 * nothing.
 */
package com.qualara.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtato.mbzgamesdk.R;
import com.qualara.mobilesdk.activity.LoginActivity;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.utils.CommonUtils;
import com.qualara.mobilesdk.utils.PreferenceUtils;

import org.junit.Test;

/**
 * MobileSDK.doLogin's screen signs an account in through the web API, and shows the API's refusal
 * of a wrong password.
 */
public class LoginActivityTest extends SdkTestCase {
	private MBZUserSession loggedIn;
	private String loginError;

	/**
	 * Returns the screen right after the click. The answer arrives later, so callers wait on
	 * loggedIn or loginError.
	 */
	private LoginActivity openLogin(String userName, String password) {
		MobileSDK.getInstance().doLogin(host, new MobileSDK.OnLoginCallbackListener() {
			public void onLoginSuccess(MBZUserSession userSession) {
				loggedIn = userSession;
			}

			public void onLoginError(String message) {
				loginError = message;
			}

			public void onFormClose() {
			}
		});
		LoginActivity screen = startedActivity(LoginActivity.class);
		type(screen, R.id.login_edt_account_name, userName);
		type(screen, R.id.login_edt_password, password);
		screen.findViewById(R.id.login_bt_login).performClick();
		return screen;
	}

	@Test
	public void registeredAccountLogsIn() throws Exception {
		MBZUserSession registered = register("alice", "secret1", null);
		// Drops the session that register stored, so the checks below see only what login stores.
		PreferenceUtils.deleteLoginInfo(host);

		LoginActivity screen = openLogin("alice", "secret1");
		waitFor(() -> loggedIn != null);

		assertEquals(registered.getUserId(), loggedIn.getUserId());
		// Login opens a new session: the same user, but a different token from the one
		// registration gave.
		assertFalse(registered.getToken().equals(loggedIn.getToken()));
		assertTrue(screen.isFinishing());
		assertEquals(loggedIn.getToken(), PreferenceUtils.getLoginResponse(host).getToken());
	}

	@Test
	public void wrongPasswordShowsTheApiError() throws Exception {
		register("bob", "secret2", null);
		PreferenceUtils.deleteLoginInfo(host);

		LoginActivity screen = openLogin("bob", "secret3");
		waitFor(() -> loginError != null);

		assertEquals("Wrong password", loginError);
		assertEquals("Wrong password", shownMessage(screen));
		assertNull(loggedIn);
		assertFalse(screen.isFinishing());
		// A failed login must not leave a session behind.
		assertFalse(CommonUtils.checkUserSessionExist(host));
	}
}
