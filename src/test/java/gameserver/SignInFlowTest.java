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

import com.qq.engine.GameDriver;
import com.qq.engine.graphics.GGamePerform;

import xyj.channel.MBZChannel;
import xyj.config.XConfig;
import xyj.data.role.HeroData;
import xyj.data.welcome.LoginData;
import xyj.data.welcome.ServerVo;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;
import xyj.net.handler.RoleHandler;
import xyj.service.channel.ChannelServer;
import xyj.talkingdata.TalkingDataServer;

/**
 * The way into the game through the client's own handlers, against the game-server stand-in:
 * register, server list, role list, role creation, entering with the role, the square's role list
 * and a second sign-in that finds the role again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

	private GameServer server;

	@Before
	public void setUp() throws Exception {
		GameDriver.ANDROID_ACTIVITY = Robolectric.buildActivity(Activity.class).get();
		new TalkingDataServer();
		ChannelServer.channel = new MBZChannel();
		HandlerManage.registerHandler();
		server = GameServer.start(0);
		XConfig.DEFAULT_IP = "127.0.0.1:" + server.getPort();
	}

	@After
	public void tearDown() {
		NetSystem.close();
		server.stop();
	}

	private void runFramesUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("no reply", System.currentTimeMillis() < end);
			GGamePerform.getInstance().runAll();
			Thread.sleep(10);
		}
	}

	@Test
	public void registerCreateARoleAndEnterTheGame() throws Exception {
		final LoginHandler login = HandlerManage.getLoginHandler();
		final RoleHandler role = HandlerManage.getRoleHandler();
		NetSystem.getGameConn().openDirect(XConfig.DEFAULT_IP, false);
		login.registerEnable = false;
		login.reqRegister("monkey1", "peach1", "");
		runFramesUntil(() -> login.registerEnable);
		assertEquals(0, login.registerOption);

		login.serverListEnable = false;
		login.reqServerList();
		runFramesUntil(() -> login.serverListEnable);
		ServerVo sv = login.serverListVos.get(0).serverVos.get(0);
		NetSystem.close();
		NetSystem.openDirect(sv.getHost() + ":" + sv.port, false);
		login.roleListEnable = false;
		login.reqRoleList(login.userId, login.loginToken);
		runFramesUntil(() -> login.roleListEnable);
		assertEquals(1, login.roleListOption);

		role.createEnable = false;
		role.reqCreate(login.userId, "Wukong", (byte) 0);
		runFramesUntil(() -> role.createEnable);
		assertEquals(0, role.createOption);

		role.roleLoginEnable = false;
		role.reqRoleLogin(role.firstRoleId);
		runFramesUntil(() -> role.roleLoginEnable);
		assertEquals(0, role.roleLoginOption);
		assertEquals("Wukong", HeroData.getInstance().name);
		assertEquals(role.firstRoleId, HeroData.getInstance().id);
		HandlerManage.getRoomHandler().showHandlerEnable = false;
		HandlerManage.getRoomHandler().reqRoleList();
		runFramesUntil(() -> HandlerManage.getRoomHandler().showHandlerEnable);
		assertEquals(0, HandlerManage.getRoomHandler().roleVoList.size());

		// signing in again finds the role entered last; a wrong password is refused
		NetSystem.close();
		NetSystem.openDirect(XConfig.DEFAULT_IP, false);
		LoginData data = new LoginData();
		data.account = "monkey1";
		data.password = "peach1";
		login.loginEnable = false;
		login.reqLogin(data);
		runFramesUntil(() -> login.loginEnable);
		assertEquals(0, login.loginOption);
		assertEquals(role.firstRoleId, login.lastRoleId);
		data.password = "banana";
		login.loginEnable = false;
		login.reqLogin(data);
		runFramesUntil(() -> login.loginEnable);
		assertEquals(1, login.loginOption);
	}
}
