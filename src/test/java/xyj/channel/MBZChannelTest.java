/*
 * Drives MBZChannel against a game server and a web API started on free ports. setUp points the
 * game's address and the webapi.endpoint property at them, installs the channel in ChannelServer
 * and registers the packet handlers; tearDown closes the net system and both servers. One test
 * registers an account, gives its token to the SDK as a session and drains the engine's queued
 * work until the login handler allows login. Another walks the SDK's register and forgot-password
 * screens. The last checks that the widget service follows pause and resume only while the menu
 * bar is shown.
 */
package xyj.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qq.engine.GameDriver;
import com.qq.engine.graphics.GGamePerform;
import com.qualara.mobilesdk.MobileSDK;
import com.galtato.mbzgamesdk.R;
import com.qualara.mobilesdk.activity.ForgotPassActivity;
import com.qualara.mobilesdk.activity.LoginActivity;
import com.qualara.mobilesdk.activity.RegisterActivity;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.service.WidgetService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;
import webapi.WebApiServer;
import xyj.config.XConfig;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;
import xyj.service.channel.ChannelServer;
import xyj.talkingdata.TalkingDataServer;

/**
 * The MBZ channel hands the game's sign-in and menu to the SDK, and the SDK's session to the game
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class MBZChannelTest {

	private GameServer server;
	private WebApiServer webApi;
	private MBZChannel channel;

	@Before
	public void setUp() throws Exception {
		// A plain started Activity fills the engine's static before any channel or SDK code runs.
		GameDriver.ANDROID_ACTIVITY = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 0 lets each server bind a free port; getPort then gives the one in use, which the
		// addresses below are built from.
		server = GameServer.start(0);
		webApi = WebApiServer.start(0);
		System.setProperty("webapi.endpoint", "127.0.0.1:" + webApi.getPort());
		XConfig.DEFAULT_IP = "127.0.0.1:" + server.getPort();
		// Constructed only for what its constructor does; the instance is not kept.
		new TalkingDataServer();
		channel = new MBZChannel();
		ChannelServer.channel = channel;
		// Registers the game's packet handlers, so that getLoginHandler below returns the one that
		// gets the login answer.
		HandlerManage.registerHandler();
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so that the endpoint does not carry over into later tests in the same JVM.
		System.clearProperty("webapi.endpoint");
		NetSystem.close();
		server.stop();
		webApi.close();
	}

	@Test
	public void sdkSessionLogsInToTheGameServer() throws Exception {
		JsonObject fields = new JsonObject();
		fields.addProperty("appid", "xyj");
		fields.addProperty("appSecret", "xyj_secret");
		fields.addProperty("username", "monkey");
		fields.addProperty("rawpass", "peach1");
		JsonObject register = new JsonObject();
		register.addProperty("cmd", "REGISTER");
		register.add("data", fields);
		// The REGISTER command is handed straight to the API object; the data of its reply carries
		// the token that the game server will accept for this account.
		String token = webApi.getApi().handle(register).getAsJsonObject("data").get("token").getAsString();

		channel.openSDKLoginView();
		Application app = RuntimeEnvironment.getApplication();
		// Opening the login view only records the LoginActivity intent; this test checks the
		// intent and never builds the activity.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

		MBZUserSession session = new MBZUserSession();
		session.setUserId("1");
		session.setUserName("monkey");
		session.setToken(token);
		LoginHandler login = HandlerManage.getLoginHandler();
		MobileSDK.getInstance().loginSuccess(app, session);
		// The answer is applied only when runAll drains the engine's queued work on this thread,
		// so the loop drains it every 10 ms for at most 10 seconds before asserting.
		long end = System.currentTimeMillis() + 10000;
		while (!login.loginEnable && System.currentTimeMillis() < end) {
			GGamePerform.getInstance().runAll();
			Thread.sleep(10);
		}
		assertTrue(login.loginEnable);
		assertEquals(0, login.loginOption);
	}

	/** Builds the Activity that was started last, of this class. */
	private static <T extends Activity> T started(Class<T> type) {
		// Takes the next recorded start, so intents must be consumed in the order they were
		// started; an activity of another class started in between fails the class check.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Builds a new activity from the intent and runs it through setup, so that its views exist
		// and take clicks.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void registrationTakesTheEmailThatRecoversThePassword() throws Exception {
		channel.openSDKLoginView();
		started(LoginActivity.class).findViewById(R.id.login_bt_register).performClick();
		RegisterActivity register = started(RegisterActivity.class);
		// The e-mail field must be visible, because the forgot-password step later sends the new
		// password to the address entered here.
		EditText email = (EditText) register.findViewById(R.id.regiter_edt_email);
		assertEquals(View.VISIBLE, email.getVisibility());
		((EditText) register.findViewById(R.id.regiter_edt_account_name)).setText("sanzang");
		((EditText) register.findViewById(R.id.regiter_edt_password)).setText("lotus77");
		((EditText) register.findViewById(R.id.regiter_edt_re_enter_password)).setText("lotus77");
		email.setText("sanzang@example.org");
		register.findViewById(R.id.register_btn_regis).performClick();
		// Registration finishes asynchronously, and idling the main looper lets its callbacks
		// finish the activity. This deadline also bounds the wait at 226, so the two waits share
		// 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!register.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		channel.openSDKLoginView();
		started(LoginActivity.class).findViewById(R.id.login_bt_forgot_pass).performClick();
		ForgotPassActivity forgot = started(ForgotPassActivity.class);
		((EditText) forgot.findViewById(R.id.forgot_pass_edt_user_name)).setText("sanzang");
		forgot.findViewById(R.id.forgot_pass_btn_get_pass).performClick();
		TextView shown = null;
		// The success message view exists only once the reply has been shown, so a null from
		// findViewById means the reply has not come yet.
		while (shown == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			shown = (TextView) forgot.findViewById(R.id.success_layout_tv_message);
		}
		assertEquals("A new password has been sent to the e-mail of sanzang", shown.getText().toString());
	}

	@Test
	public void menuLeavesWithTheGameAndComesBack() {
		Application app = RuntimeEnvironment.getApplication();
		// While the menu bar is shown, showing it starts WidgetService, onPause stops the service
		// and onResume starts it again.
		channel.showMenuBar();
		assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		channel.onPause();
		assertNotNull(shadowOf(app).getNextStoppedService());
		channel.onResume();
		assertNotNull(shadowOf(app).getNextStartedService());

		channel.hideMenuBar();
		channel.onPause();
		channel.onResume();
		// After hideMenuBar, pause and resume start nothing, so no further start is recorded.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
