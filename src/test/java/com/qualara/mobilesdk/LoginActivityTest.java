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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MobileSDK.doLogin's screen signs an account in through the web API, and shows the API's refusal
 * of a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private SdkTestSupport support;
	private MBZUserSession loggedIn;
	private String loginError;

	@Before
	public void setUp() throws Exception {
		support = new SdkTestSupport();
	}

	@After
	public void tearDown() throws Exception {
		support.server.close();
	}

	private LoginActivity openLogin(String userName, String password) {
		MobileSDK.getInstance().doLogin(support.host, new MobileSDK.OnLoginCallbackListener() {
			public void onLoginSuccess(MBZUserSession userSession) {
				loggedIn = userSession;
			}

			public void onLoginError(String message) {
				loginError = message;
			}

			public void onFormClose() {
			}
		});
		LoginActivity screen = support.startedActivity(LoginActivity.class);
		SdkTestSupport.type(screen, R.id.login_edt_account_name, userName);
		SdkTestSupport.type(screen, R.id.login_edt_password, password);
		screen.findViewById(R.id.login_bt_login).performClick();
		return screen;
	}

	@Test
	public void registeredAccountLogsIn() throws Exception {
		MBZUserSession registered = support.register("alice", "secret1", null);
		PreferenceUtils.deleteLoginInfo(support.host);

		LoginActivity screen = openLogin("alice", "secret1");
		SdkTestSupport.waitFor(() -> loggedIn != null);

		assertEquals(registered.getUserId(), loggedIn.getUserId());
		assertFalse(registered.getToken().equals(loggedIn.getToken()));
		assertTrue(screen.isFinishing());
		assertEquals(loggedIn.getToken(), PreferenceUtils.getLoginResponse(support.host).getToken());
	}

	@Test
	public void wrongPasswordShowsTheApiError() throws Exception {
		support.register("bob", "secret2", null);
		PreferenceUtils.deleteLoginInfo(support.host);

		LoginActivity screen = openLogin("bob", "secret3");
		SdkTestSupport.waitFor(() -> loginError != null);

		assertEquals("Wrong password", loginError);
		assertEquals("Wrong password", SdkTestSupport.shownMessage(screen));
		assertNull(loggedIn);
		assertFalse(screen.isFinishing());
		assertFalse(CommonUtils.checkUserSessionExist(support.host));
	}
}
