package xyj.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Node;
import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.model.MBZUserSession;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import gameserver.GameServer;
import webapi.WebApiServer;
import xyj.XYJApplication;
import xyj.config.XConfig;
import xyj.game.role.friend.FriendView;
import xyj.game.square.guild.GuildListView;
import xyj.game.square.pet.PetJiuGuanView;
import xyj.game.square.CitySquare;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.welcome.WelcomeController;
import xyj.welcome.login.CreateRoleView;
import xyj.welcome.login.ServerView;
import xyj.window.control.button.Button;

/**
 * The way from the start into the city square: XYJApplication runs against the stand-ins, the SDK
 * session logs in, the server is tapped, a role is created with the server's random name and
 * enters, and after the loading the square runs without a frame throwing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CitySquareEntryTest {

	private GameServer server;
	private WebApiServer webApi;
	private ActivityController<XYJApplication> app;

	@Before
	public void setUp() throws Exception {
		server = GameServer.start(0);
		webApi = WebApiServer.start(0);
		System.setProperty("webapi.endpoint", "127.0.0.1:" + webApi.getPort());
		// the game's sounds open as one-minute media
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("webapi.endpoint");
		NetSystem.close();
		server.stop();
		webApi.close();
		if (app != null) {
			app.pause().stop().destroy();
		}
		// the game never clears this flag of the shared handler once the splash's tips came
		HandlerManage.getLoginHandler().tipsEnable = false;
	}

	/**
	 * Runs frames in real time, so that the network keeps pace, until the condition holds.
	 */
	private void runUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("not reached: " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	private static Button find(Node node, int flag) {
		if (node instanceof Button && ((Button) node).getFlag() == flag && node.isVisible()) {
			return (Button) node;
		}
		if (node.getChildrens() != null) {
			for (Node child : node.getChildrens()) {
				Button b = find(child, flag);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Taps the middle of the current screen's button, through the Android view. */
	private void tap(int flag) {
		Button button = find(WelcomeController.getInstance().getCurrent(), flag);
		assertNotNull("button " + flag, button);
		RectangleF r = button.getWorldRect();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(now, now, action, r.x + r.width / 2, r.y + r.height / 2, 0);
			app.get().dispatchTouchEvent(e);
			e.recycle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void newRoleEntersTheCitySquare() throws Exception {
		JsonObject fields = new JsonObject();
		fields.addProperty("appid", "xyj");
		fields.addProperty("appSecret", "xyj_secret");
		fields.addProperty("username", "bajie");
		fields.addProperty("rawpass", "rake99");
		JsonObject register = new JsonObject();
		register.addProperty("cmd", "REGISTER");
		register.add("data", fields);
		String token = webApi.getApi().handle(register).getAsJsonObject("data").get("token").getAsString();

		app = Robolectric.buildActivity(XYJApplication.class).create();
		XConfig.DEFAULT_IP = "127.0.0.1:" + server.getPort();
		app.start().postCreate(null).resume().visible();
		final Application context = RuntimeEnvironment.getApplication();
		runUntil("the SDK's login screen", () -> shadowOf(context).getNextStartedActivity() != null);

		MBZUserSession session = new MBZUserSession();
		session.setUserId("1");
		session.setUserName("bajie");
		session.setToken(token);
		MobileSDK.getInstance().loginSuccess(context, session);
		runUntil("the server view", () -> WelcomeController.getInstance().getCurrent() instanceof ServerView);
		tap(4);
		runUntil("a random name", () -> WelcomeController.getInstance().getCurrent() instanceof CreateRoleView
				&& HandlerManage.getRoleHandler().randomName != null && !HandlerManage.getRoleHandler().randomNameEnable);
		tap(8);
		runUntil("the city square", () -> CitySquare.getInstance() != null
				&& GameController.getInstance().getCurrentController() == CitySquare.getInstance());
		// a second of the square's frames
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertSame(CitySquare.getInstance(), GameController.getInstance().getCurrentController());

		// the friends view opens from the square and gets the world's role list
		HandlerManage.getRoleHandler().sumPage = 0;
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_FRIENDS);
		runUntil("the friends view with the world's roles", () -> CitySquare.getInstance().getCurrent() instanceof FriendView
				&& HandlerManage.getRoleHandler().sumPage == 1);

		// the pet tavern gets its two halls' five floors, the guild list its one page
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_PET);
		runUntil("the pet tavern's halls", () -> CitySquare.getInstance().getCurrent() instanceof PetJiuGuanView
				&& HandlerManage.getPetHandler().ptAyXjList.size() == 5);
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_GUILD);
		runUntil("the guild list's page", () -> CitySquare.getInstance().getCurrent() instanceof GuildListView
				&& HandlerManage.getSociatyHandler().pageSum == 1);
	}
}
