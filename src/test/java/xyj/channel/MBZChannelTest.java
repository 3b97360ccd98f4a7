package xyj.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.qq.engine.GameDriver;
import com.qq.engine.graphics.GGamePerform;
import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.activity.LoginActivity;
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
		GameDriver.ANDROID_ACTIVITY = Robolectric.buildActivity(Activity.class).setup().get();
		server = GameServer.start(0);
		webApi = WebApiServer.start(0);
		System.setProperty("webapi.endpoint", "127.0.0.1:" + webApi.getPort());
		XConfig.DEFAULT_IP = "127.0.0.1:" + server.getPort();
		new TalkingDataServer();
		channel = new MBZChannel();
		ChannelServer.channel = channel;
		HandlerManage.registerHandler();
	}

	@After
	public void tearDown() throws Exception {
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
		String token = webApi.getApi().handle(register).getAsJsonObject("data").get("token").getAsString();

		channel.openSDKLoginView();
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

		MBZUserSession session = new MBZUserSession();
		session.setUserId("1");
		session.setUserName("monkey");
		session.setToken(token);
		LoginHandler login = HandlerManage.getLoginHandler();
		MobileSDK.getInstance().loginSuccess(app, session);
		long end = System.currentTimeMillis() + 10000;
		while (!login.loginEnable && System.currentTimeMillis() < end) {
			GGamePerform.getInstance().runAll();
			Thread.sleep(10);
		}
		assertTrue(login.loginEnable);
		assertEquals(0, login.loginOption);
	}

	@Test
	public void menuLeavesWithTheGameAndComesBack() {
		Application app = RuntimeEnvironment.getApplication();
		channel.showMenuBar();
		assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		channel.onPause();
		assertNotNull(shadowOf(app).getNextStoppedService());
		channel.onResume();
		assertNotNull(shadowOf(app).getNextStartedService());

		channel.hideMenuBar();
		channel.onPause();
		channel.onResume();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
