/*
 * Drives the client's sign-in through its own handlers against a local game server and a sign-in
 * web API, both on free ports. The test registers an account directly through the web API's
 * handler to get a token. It then logs in through the channel, first with a wrong token and then
 * with the right one, and fetches the server list. It connects to the listed server, finds no
 * roles, and creates one. `runFramesUntil` pumps the engine's frame work until a handler flag
 * flips, so every request is followed by a wait on its flag.
 */
package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.qq.engine.GameDriver;
import com.qq.engine.graphics.GGamePerform;

import webapi.WebApiServer;
import xyj.channel.MBZChannel;
import xyj.config.XConfig;
import xyj.data.welcome.LoginData;
import xyj.data.welcome.ServerVo;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;
import xyj.net.handler.RoleHandler;
import xyj.service.channel.ChannelServer;
import xyj.talkingdata.TalkingDataServer;

/**
 * The way into the game through the client's own handlers, against the game-server stand-in: the
 * login of a sign-in SDK session (a wrong token refused), the server list, the empty role list and
 * role creation; a second login finds the server and the role again. (Entering with the role opens
 * the game itself: CitySquareEntryTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

	private GameServer server;
	private WebApiServer webApi;

	@Before
	public void setUp() throws Exception {
		// The engine needs an Android activity before any handler or channel is used; Robolectric
		// supplies it.
		GameDriver.ANDROID_ACTIVITY = Robolectric.buildActivity(Activity.class).get();
		new TalkingDataServer();
		ChannelServer.channel = new MBZChannel();
		HandlerManage.registerHandler();
		// Port 0 lets each server take a free port, and the client's default address is then
		// pointed at the game server's real port.
		server = GameServer.start(0);
		webApi = WebApiServer.start(0);
		XConfig.DEFAULT_IP = "127.0.0.1:" + server.getPort();
	}

	@After
	public void tearDown() throws Exception {
		// The client connection is closed before the server stops, so no reply arrives during
		// teardown.
		NetSystem.close();
		server.stop();
		webApi.close();
	}

	/**
	 * Handler replies only land when the engine's queued work runs, so this runs it every 10 ms
	 * and fails with "no reply" after 10 seconds.
	 */
	private void runFramesUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("no reply", System.currentTimeMillis() < end);
			GGamePerform.getInstance().runAll();
			Thread.sleep(10);
		}
	}

	/** Logs in as MBZChannel does once the SDK has signed in. */
	private void sdkLogin(String userName, String token) throws Exception {
		// Completion is signalled by the login handler's loginEnable flag.
		final LoginHandler login = HandlerManage.getLoginHandler();
		LoginData data = new LoginData();
		data.account = userName;
		data.password = token;
		data.loginType = MBZChannel.LOGIN_TYPE_SDK;
		ChannelServer.channel.setLoginData(data);
		ChannelServer.channel.reqLogin();
		// Waiting on loginEnable assumes the handler clears it when the request goes out.
		runFramesUntil(() -> login.loginEnable);
	}

	@Test
	public void signInAndCreateARole() throws Exception {
		final LoginHandler login = HandlerManage.getLoginHandler();
		final RoleHandler role = HandlerManage.getRoleHandler();
		JsonObject register = new JsonObject();
		register.addProperty("cmd", "REGISTER");
		JsonObject fields = new JsonObject();
		fields.addProperty("appid", "xyj");
		fields.addProperty("appSecret", "xyj_secret");
		fields.addProperty("username", "monkey");
		fields.addProperty("rawpass", "peach1");
		register.add("data", fields);
		// Registers the account straight through the API's command handler, with no HTTP involved.
		// The token in the reply's data is what the SDK login must present.
		String token = webApi.getApi().handle(register).getAsJsonObject("data").get("token").getAsString();

		sdkLogin("monkey", "not-the-token");
		// Login option 1 marks the refused login, and 0 below the accepted one.
		assertEquals(1, login.loginOption);
		sdkLogin("monkey", token);
		assertEquals(0, login.loginOption);

		// Each flag is cleared before its request, so the wait below cannot pass on a value left
		// from an earlier reply.
		login.serverListEnable = false;
		login.reqServerList();
		runFramesUntil(() -> login.serverListEnable);
		// Takes the first server of the first group.
		ServerVo sv = login.serverListVos.get(0).serverVos.get(0);
		// The role requests go to the game server the list names, so the login connection is
		// closed and a direct one opened.
		NetSystem.close();
		NetSystem.openDirect(sv.getHost() + ":" + sv.port, false);
		login.roleListEnable = false;
		login.reqRoleList(login.userId, login.loginToken);
		runFramesUntil(() -> login.roleListEnable);
		// Role list option 1 is the empty list for a new account; after creation it is 0 with the
		// role in it.
		assertEquals(1, login.roleListOption);

		role.createEnable = false;
		role.reqCreate(login.userId, "Wukong", (byte) 0);
		runFramesUntil(() -> role.createEnable);
		assertEquals(0, role.createOption);
		NetSystem.close();
		sdkLogin("monkey", token);
		// The second login reports the server used last time as lastServerId.
		assertEquals(sv.serverID, login.lastServerId);
		NetSystem.openDirect(sv.getHost() + ":" + sv.port, false);
		login.roleListEnable = false;
		login.reqRoleList(login.userId, login.loginToken);
		runFramesUntil(() -> login.roleListEnable);
		assertEquals(0, login.roleListOption);
		assertEquals("Wukong", login.roleVoList.get(0).name);
	}
}
