/*
 * Base class for the SDK tests, run under Robolectric. Before each test it starts the web API
 * server on a port the system picks, points MobileSDK at it with fixed app credentials, and builds
 * a plain activity as host. The helpers follow MobileSDK's pattern: a call starts a screen from
 * host, and startedActivity builds that screen from the recorded intent. type and clicks then
 * drive the screen, and waitFor pumps the main looper until a listener has answered. register
 * chains these steps to leave a logged-in user for the other tests.
 */
package com.qualara.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtato.mbzgamesdk.R;
import com.qualara.mobilesdk.activity.RegisterActivity;
import com.qualara.mobilesdk.model.MBZUserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import webapi.WebApiServer;

/**
 * What the SDK tests share: the web API stand-in on a free port, the SDK pointed at it, a host
 * activity for MobileSDK's calls, and waiting for the tasks' answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected WebApiServer server;
	protected Activity host;

	@Before
	public void startWebApi() throws Exception {
		// Port 0 lets the system choose a free port, and getPort below reads the port actually
		// bound.
		server = WebApiServer.start(0);
		MobileSDK sdk = MobileSDK.getInstance();
		sdk.setAppID("test-app");
		sdk.setAppSecret("test-secret");
		sdk.setCPID("test-cp");
		sdk.setEndPointIP("127.0.0.1");
		sdk.setEndPointPort(server.getPort());
		// Off for every test by default; register turns it on only for a registration that is
		// given an e-mail.
		sdk.setEnableEmailReg(false);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopWebApi() throws Exception {
		server.close();
	}

	/** Builds and shows the activity MobileSDK's last call started. */
	protected <T extends Activity> T startedActivity(Class<T> type) {
		// Takes the intent that host recorded and checks that it targets the expected screen. The
		// screen is built with that intent, so it receives the call's extras.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (tasks answer from worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds from now. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the web API's answer");
			}
			// Answers come from worker threads but are posted to the main looper. Idling runs
			// them, and the short sleep gives the workers time before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static void type(Activity activity, int editTextId, String text) {
		((EditText) activity.findViewById(editTextId)).setText(text);
	}

	/** The message the screen shows in its footer, or null. */
	protected static String shownMessage(Activity activity) {
		// The error footer is checked before the success one, and the first of them the screen
		// contains gives the text.
		for (int id : new int[] { R.id.error_layout_tv_message, R.id.success_layout_tv_message }) {
			View view = activity.findViewById(id);
			if (view != null) {
				return ((TextView) view).getText().toString();
			}
		}
		return null;
	}

	/**
	 * Registers an account through the SDK's registration screen (with an e-mail when one is
	 * given); its session is then stored.
	 */
	protected MBZUserSession register(String userName, String password, String email) throws Exception {
		MobileSDK.getInstance().setEnableEmailReg(email != null);
		final MBZUserSession[] registered = new MBZUserSession[1];
		MobileSDK.getInstance().doRegister(host, new MobileSDK.OnRegisterCallbackListener() {
			public void onRegisterSuccess(MBZUserSession userSession) {
				registered[0] = userSession;
			}

			public void onRegisterError(String message) {
				fail(message);
			}

			public void onFormClose() {
			}
		});
		RegisterActivity screen = startedActivity(RegisterActivity.class);
		type(screen, R.id.regiter_edt_account_name, userName);
		type(screen, R.id.regiter_edt_password, password);
		type(screen, R.id.regiter_edt_re_enter_password, password);
		if (email != null) {
			type(screen, R.id.regiter_edt_email, email);
		}
		screen.findViewById(R.id.register_btn_regis).performClick();
		// Returns once the listener has the session; an error fails the test through
		// onRegisterError instead.
		waitFor(() -> registered[0] != null);
		return registered[0];
	}
}
