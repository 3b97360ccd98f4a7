package com.qualara.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.galtato.mbzgamesdk.R;
import com.qualara.mobilesdk.activity.ChangePassActivity;
import com.qualara.mobilesdk.activity.ForgotPassActivity;
import com.qualara.mobilesdk.activity.ProfileActivity;
import com.qualara.mobilesdk.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The logged user's account screens and calls: change password, forgot password, profile and
 * logout, each answered by the web API.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private SdkTestSupport support;
	private String success;

	@Before
	public void setUp() throws Exception {
		support = new SdkTestSupport();
	}

	@After
	public void tearDown() throws Exception {
		support.server.close();
	}

	@Test
	public void changePasswordSendsTheCurrentOneAsMd5() throws Exception {
		support.register("carol", "first1", null);
		MobileSDK.getInstance().doChangePassword(support.host, new MobileSDK.OnChangePassCallBackListener() {
			public void onChangePassSuccess(String message) {
				success = message;
			}

			public void onChangePassError(String message) {
				fail(message);
			}

			public void onFormClose() {
			}
		});
		ChangePassActivity screen = support.startedActivity(ChangePassActivity.class);
		SdkTestSupport.type(screen, R.id.change_pass_edt_current_pass, "first1");
		SdkTestSupport.type(screen, R.id.change_pass_edt_new_pass, "second2");
		SdkTestSupport.type(screen, R.id.change_pass_edt_confirm_new_pass, "second2");
		screen.findViewById(R.id.change_pass_bt_change_pass).performClick();
		SdkTestSupport.waitFor(() -> success != null);

		assertEquals("Password changed", success);
		assertEquals("Password changed", SdkTestSupport.shownMessage(screen));
	}

	@Test
	public void forgotPasswordShowsTheApiAnswer() throws Exception {
		support.register("dave", "first1", "dave@example.org");
		MobileSDK.getInstance().doForgotPassEmail(support.host, new MobileSDK.OnForgotPassCallbackListener() {
			public void onForgotPassSuccess(String message) {
				success = message;
			}

			public void onForgotPassError(String message) {
				fail(message);
			}

			public void onFormClose() {
			}
		});
		ForgotPassActivity screen = support.startedActivity(ForgotPassActivity.class);
		SdkTestSupport.type(screen, R.id.forgot_pass_edt_user_name, "dave");
		screen.findViewById(R.id.forgot_pass_btn_get_pass).performClick();
		SdkTestSupport.waitFor(() -> success != null);

		assertEquals("A new password has been sent to the e-mail of dave", SdkTestSupport.shownMessage(screen));
	}

	@Test
	public void profileShowsTheAccount() throws Exception {
		support.register("erin", "first1", "erin@example.org");
		MobileSDK.getInstance().doGetProfile(support.host, new MobileSDK.OnGetProfileCallbackListener() {
			public void onGetProfileSuccess(String message) {
				success = message;
			}

			public void onGetProfileError(String message) {
				fail(message);
			}

			public void onFormClose() {
			}
		});
		ProfileActivity screen = support.startedActivity(ProfileActivity.class);
		SdkTestSupport.waitFor(() -> success != null);

		assertEquals("erin", ((TextView) screen.findViewById(R.id.profile_tv_account_name)).getText().toString());
		assertEquals("erin@example.org", ((TextView) screen.findViewById(R.id.profile_tv_email)).getText().toString());
		assertEquals("Balance: 0", ((TextView) screen.findViewById(R.id.profile_tv_over_balance)).getText().toString());
	}

	@Test
	public void logoutClearsTheStoredSession() throws Exception {
		support.register("frank", "first1", null);
		final boolean[] loggedOut = new boolean[1];
		MobileSDK.getInstance().doLogOut(support.host, new MobileSDK.OnLogOutCallbackListener() {
			public void onLogoutSucess() {
				loggedOut[0] = true;
			}

			public void onLogoutError(String message) {
				fail(message);
			}
		});
		SdkTestSupport.waitFor(() -> loggedOut[0]);

		assertFalse(CommonUtils.checkUserSessionExist(support.host));
	}
}
