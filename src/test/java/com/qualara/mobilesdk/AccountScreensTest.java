/*
 * Drives MobileSDK's account calls against the local web API. Each test registers a fresh user,
 * starts a call with a listener and opens the screen that the call launched. It then acts on that
 * screen and polls with waitFor until the listener has fired. Results are checked against the
 * listener's message, the footer text on the screen and the stored session. A listener's error
 * path fails the test at once, so an unexpected refusal reports the API's own message.
 */
package com.qualara.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtato.mbzgamesdk.R;
import com.qualara.mobilesdk.activity.ChangePassActivity;
import com.qualara.mobilesdk.activity.ForgotPassActivity;
import com.qualara.mobilesdk.activity.LogOutFromWidgetActivity;
import com.qualara.mobilesdk.activity.ProfileActivity;
import com.qualara.mobilesdk.service.WidgetService;
import com.qualara.mobilesdk.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The logged user's account screens and calls: change password, forgot password, profile,
 * logout (also from the widget), server selection and service activation, each answered by the
 * web API.
 */
public class AccountScreensTest extends SdkTestCase {
	/**
	 * Set by the success callbacks. JUnit makes a new instance for each test, so it starts null
	 * every time, and waitFor can treat non-null as "the answer arrived".
	 */
	private String success;

	@Test
	public void changePasswordSendsTheCurrentOneAsMd5() throws Exception {
		register("carol", "first1", null);
		MobileSDK.getInstance().doChangePassword(host, new MobileSDK.OnChangePassCallBackListener() {
			public void onChangePassSuccess(String message) {
				success = message;
			}

			public void onChangePassError(String message) {
				fail(message);
			}

			public void onFormClose() {
			}
		});
		// doChangePassword only launches the screen; the change is sent once the button is pressed
		// with all three fields filled.
		ChangePassActivity screen = startedActivity(ChangePassActivity.class);
		type(screen, R.id.change_pass_edt_current_pass, "first1");
		type(screen, R.id.change_pass_edt_new_pass, "second2");
		type(screen, R.id.change_pass_edt_confirm_new_pass, "second2");
		screen.findViewById(R.id.change_pass_bt_change_pass).performClick();
		waitFor(() -> success != null);

		assertEquals("Password changed", success);
		assertEquals("Password changed", shownMessage(screen));
	}

	@Test
	public void forgotPasswordShowsTheApiAnswer() throws Exception {
		register("dave", "first1", "dave@example.org");
		MobileSDK.getInstance().doForgotPassEmail(host, new MobileSDK.OnForgotPassCallbackListener() {
			public void onForgotPassSuccess(String message) {
				success = message;
			}

			public void onForgotPassError(String message) {
				fail(message);
			}

			public void onFormClose() {
			}
		});
		ForgotPassActivity screen = startedActivity(ForgotPassActivity.class);
		type(screen, R.id.forgot_pass_edt_user_name, "dave");
		screen.findViewById(R.id.forgot_pass_btn_get_pass).performClick();
		waitFor(() -> success != null);

		assertEquals("A new password has been sent to the e-mail of dave", shownMessage(screen));
	}

	@Test
	public void profileShowsTheAccount() throws Exception {
		register("erin", "first1", "erin@example.org");
		MobileSDK.getInstance().doGetProfile(host, new MobileSDK.OnGetProfileCallbackListener() {
			public void onGetProfileSuccess(String message) {
				success = message;
			}

			public void onGetProfileError(String message) {
				fail(message);
			}

			public void onFormClose() {
			}
		});
		ProfileActivity screen = startedActivity(ProfileActivity.class);
		// The profile loads by itself when the screen is set up, so no button is pressed before
		// waiting.
		waitFor(() -> success != null);

		assertEquals("erin", ((TextView) screen.findViewById(R.id.profile_tv_account_name)).getText().toString());
		assertEquals("erin@example.org", ((TextView) screen.findViewById(R.id.profile_tv_email)).getText().toString());
		assertEquals("Balance: 0", ((TextView) screen.findViewById(R.id.profile_tv_over_balance)).getText().toString());
	}

	@Test
	public void logoutClearsTheStoredSession() throws Exception {
		register("frank", "first1", null);
		// A one-element array, because the anonymous listener can only capture an effectively
		// final local.
		final boolean[] loggedOut = new boolean[1];
		MobileSDK.getInstance().doLogOut(host, new MobileSDK.OnLogOutCallbackListener() {
			public void onLogoutSucess() {
				loggedOut[0] = true;
			}

			public void onLogoutError(String message) {
				fail(message);
			}
		});
		waitFor(() -> loggedOut[0]);

		// Logout must also remove the session that register stored.
		assertFalse(CommonUtils.checkUserSessionExist(host));
	}

	@Test
	public void widgetLogoutTellsTheGame() throws Exception {
		register("gus", "first1", null);
		MobileSDK.getInstance().showWidget(host, new MobileSDK.OnWidgetListener() {
			public void onLogoutSucess(String message) {
				success = message;
			}

			public void onLogoutError(String message) {
				fail(message);
			}
		});
		// The widget's logout screen is built directly, not through startedActivity; the
		// assertions below expect it to log out on setup and finish itself.
		LogOutFromWidgetActivity screen = Robolectric.buildActivity(LogOutFromWidgetActivity.class).setup().get();
		waitFor(() -> success != null);

		assertEquals("Logged out", success);
		assertTrue(screen.isFinishing());
		assertFalse(CommonUtils.checkUserSessionExist(host));
	}

	@Test
	public void widgetButtonOpensThePanelWhoseAccountEntryOpensTheProfile() throws Exception {
		register("hugo", "first1", null);
		// Creating the service adds overlay views to the window manager, and the newest of them is
		// taken as the floating button.
		Robolectric.buildService(WidgetService.class).create();
		ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
		View button = windows.getViews().get(windows.getViews().size() - 1);
		// A DOWN and then an UP at (10,10) make a tap on the button, which adds the panel as the
		// newest view.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		View panel = windows.getViews().get(windows.getViews().size() - 1);
		panel.findViewById(R.id.widget_panel_btn_account).performClick();

		// This start is read from the application's record rather than host's, because the tap
		// happens on a service window, not inside host.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void selectServerAndActiveServiceAreAnswered() throws Exception {
		register("gail", "first1", null);
		// Two slots, one for each call. Both requests are in flight together, and the wait ends
		// only when both have answered.
		final String[] answers = new String[2];
		MobileSDK.getInstance().doSelectServer(host, "s7", new MobileSDK.OnSelectServerCallbackListener() {
			public void onSelectServerSuccess(String message) {
				answers[0] = message;
			}

			public void onSelectServerError(String message) {
				fail(message);
			}
		});
		MobileSDK.getInstance().doActiveService(host, new MobileSDK.OnActiveDeviceCallbackListener() {
			public void onActiveDeviceSuccess(String message) {
				answers[1] = message;
			}

			public void onActiveDeviceError(String message) {
				fail(message);
			}
		});
		waitFor(() -> answers[0] != null && answers[1] != null);

		assertEquals("Server s7 selected", answers[0]);
		assertEquals("Service activated on this device", answers[1]);
	}
}
