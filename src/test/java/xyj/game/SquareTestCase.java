/*
 * Base class for the tests that need a running game in the city square. Before each test it starts
 * the game server, its RoundTrip answerer and the web API on free ports, mounts a per-JVM SD card
 * and gives the game's sounds fake media. After each test it closes the network, the servers and
 * the activity, and resets two shared flags. Subclasses call enterSquare or createRole to register
 * an account, launch XYJApplication, sign in through the SDK and create a role. They then drive
 * the game with runUntil, frames and tap, which all sync through answered, so that taps land only
 * after the server's answers have been read.
 */
package xyj.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.net.ConnPool;
import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;
import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.activity.PaymentActivity;
import com.qualara.mobilesdk.model.MBZUserSession;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import game.battle.BattleView;
import game.battle.attack.skill.EquipedSkills;
import game.battle.monitor.self.SelfMonitor;
import game.battle.ui.BattleTopUI;
import gameserver.GameServer;
import gameserver.RoundTrip;
import webapi.WebApiServer;
import xyj.XYJApplication;
import xyj.config.XConfig;
import xyj.data.item.BagItems;
import xyj.data.item.EquipedItems;
import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;
import xyj.game.popbox.BagItemTipBox;
import xyj.game.popbox.TipFlag;
import xyj.game.role.self.BagBox;
import xyj.game.role.self.SelfView;
import xyj.game.square.CitySquare;
import xyj.game.square.pay.PayView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.resource.ResSetting;
import xyj.welcome.WelcomeController;
import xyj.welcome.login.CreateRoleView;
import xyj.welcome.login.ServerView;
import xyj.window.Activity;
import xyj.window.WaitingShow;
import xyj.window.Controller;
import xyj.window.control.button.Button;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;

/**
 * Runs XYJApplication against the stand-ins and brings a new role into the city square, as a
 * player would: the SDK session logs in, the server is tapped, a role is created with the server's
 * random name and enters. The jobs' tests go on from there through the game's own views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class SquareTestCase {

	protected GameServer server;
	protected WebApiServer webApi;
	/** The stand-in's answer to the round trips. */
	private RoundTrip roundTrip;
	/**
	 * Set by createRole; it stays null in a test that never starts the game, which stopServers
	 * checks.
	 */
	protected ActivityController<XYJApplication> app;
	/** The SDK's session of the account signed in. */
	protected MBZUserSession session;
	/**
	 * Whether the square's notice board opens as a role above level 2 enters; else it is put off
	 * for the day, as its toggle does, so that it stays out of the other views' way.
	 */
	protected boolean noticeBoard;
	/**
	 * The round trips sent through the game's connection, the last that came back and the count of
	 * the game's requests that the stand-in had read before it.
	 */
	private int roundTrips, roundTripped, requests;
	/** The frames run, and their count when the last round trip came back. */
	private int frameCount, tripFrames = -1;
	/** Whether a press is held (touch down, not yet up), when frames count. */
	private boolean pressing;

	@Before
	public void startServers() throws Exception {
		server = GameServer.start(0);
		roundTrip = RoundTrip.answer(server);
		// Registered under RoundTrip.MODULE on the game's connection pool, so that each probe's
		// reply updates the counters that answered polls.
		ConnPool.registerHandler(new Handler(RoundTrip.MODULE) {
			@Override
			public void parse(Packet in) {
				roundTripped = in.decodeInt();
				requests = in.decodeInt();
			}
		});
		webApi = WebApiServer.start(0);
		System.setProperty("webapi.endpoint", "127.0.0.1:" + webApi.getPort());
		// the SD card is mounted where the game keeps its local store, which the test JVMs that run
		// at once don't share
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("sdcard", "target/sdcard")).toAbsolutePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the game's sounds open as one-minute media
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void stopServers() throws Exception {
		// Cleared so that the endpoint does not carry over into the next test.
		System.clearProperty("webapi.endpoint");
		NetSystem.close();
		server.stop();
		webApi.close();
		if (app != null) {
			// Pauses, stops and destroys the game, so the next test starts a new one.
			app.pause().stop().destroy();
		}
		// the game never clears this flag of the shared handler once the splash's tips came
		HandlerManage.getLoginHandler().tipsEnable = false;
		// a test that ends in a battle's loading leaves the shared message queue paused (the battle's
		// end resumes it)
		MessageManager.getInstance().setCanDoNext(true);
	}

	/**
	 * Runs frames in real time, so that the network keeps pace, until the condition holds, then
	 * (unless a press is held) until the game has the answers to what it asked so far. A condition
	 * that reads what has not come yet (a null) does not hold yet.
	 */
	protected void runUntil(String what, Callable<Boolean> condition) throws Exception {
		// Each call gets 20 seconds of wall time; frames run one at a time with 20 ms sleeps, so
		// network threads can deliver between them.
		long end = System.currentTimeMillis() + 20000;
		// A NullPointerException from the condition means the data has not come yet; the last one
		// is kept as the cause of the timeout error.
		NullPointerException notYet = null;
		while (true) {
			try {
				if (condition.call()) {
					break;
				}
			} catch (NullPointerException e) {
				notYet = e;
			}
			if (System.currentTimeMillis() >= end) {
				throw new AssertionError("not reached: " + what, notYet);
			}
			frames(1);
			Thread.sleep(20);
		}
		// Skipped while a press is held: flyOut waits for the attack strength with the button
		// still down.
		if (!pressing) {
			answered();
		}
	}

	/**
	 * Waits until the game has handled the answers to every request it sent so far and sent no
	 * more meanwhile (a view that opens asks as it resumes): round trips through its connection,
	 * which the stand-in answers after them (RoundTrip). Under load an answer's packets can come
	 * frames after the condition that a test waits for (the first of them) or after a count of
	 * frames, and a tap then finds a view without them (a list not yet filled) or under the
	 * waiting overlay.
	 */
	protected void answered() {
		String address = "127.0.0.1:" + server.getPort();
		// with no frame since the last round trip, the game has asked nothing since
		if (frameCount == tripFrames || !ConnPool.getGameConn().checkOpened(address)) {
			return;
		}
		long end = System.currentTimeMillis() + 20000;
		int before;
		do {
			before = requests;
			// Each pass sends a probe with a new trip number behind everything the game has sent
			// so far.
			int trip = ++roundTrips;
			Packet p = new Packet(0);
			p.setModule(RoundTrip.MODULE);
			p.enter(trip);
			ConnPool.send(p);
			// no frames while the stand-in is at work, so that the game's time does not run ahead
			// of it; then frames until the game has read the answers
			int pause = 1;
			while (roundTripped < trip && ConnPool.getGameConn().checkOpened(address)) {
				assertTrue("not reached: the answers to the game's requests", System.currentTimeMillis() < end);
				try {
					Thread.sleep(pause);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				if (roundTrip.answered() >= trip) {
					frames(1);
					pause = 20;
				}
			}
		} while (requests != before && ConnPool.getGameConn().checkOpened(address));
		// Records the frame count, so that a later call with no frame in between returns at once.
		tripFrames = frameCount;
	}

	/**
	 * Pays the card of the stand-in's list from the pay view's first amount, through the SDK's
	 * payment screen, and waits until the game server has credited it.
	 */
	protected void payCard(String code, String serial, int gold) throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_PAY);
		runUntil("the pay view", () -> current() instanceof PayView && !WaitingShow.isShowing);
		// Flag 0 is the pay view's first amount; the tap records the SDK's payment screen start.
		tap(0);
		// Builds the payment screen from the intent the tap recorded and sets it up, so its fields
		// and button exist.
		PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, started(PaymentActivity.class)).setup().get();
		((EditText) screen.findViewById(com.galtato.mbzgamesdk.R.id.payment_card_code)).setText(code);
		((EditText) screen.findViewById(com.galtato.mbzgamesdk.R.id.payment_card_serial)).setText(serial);
		screen.findViewById(com.galtato.mbzgamesdk.R.id.payment_bt_pay).performClick();
		// Compares gold for equality, so it expects the role to hold no gold before the payment;
		// paying 300 must give exactly 300.
		runUntil("the credit", () -> HeroData.getInstance().gold == gold);
	}

	/** The last Intent that started an Activity of this class (earlier ones of others are passed). */
	protected static Intent started(Class<?> type) {
		Intent intent;
		// Drops recorded starts of other classes; once none is left, the null intent throws on
		// getComponent.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!type.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Runs this many frames of 50 ms. */
	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each frame moves the paused main looper on by 50 ms and runs what is due; frameCount
			// tells answered whether anything ran since its last sync.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			frameCount++;
		}
	}

	/** The visible button of this flag under the node, or null. */
	protected static Button find(Node node, int flag) {
		// A hidden button with the flag is skipped, but the children of hidden nodes are still
		// searched.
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

	/** The first node of the type under the node, depth first, or null. */
	protected static <T> T node(Node node, Class<T> type) {
		// Returns the first match depth first, without checking visibility.
		if (type.isInstance(node)) {
			return type.cast(node);
		}
		if (node.getChildrens() != null) {
			for (Node child : node.getChildrens()) {
				T found = node(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether a visible label or message under the node shows this text. */
	protected static boolean shows(Node node, String text) {
		// The node itself may match even when hidden, but the children of a hidden node are not
		// searched.
		if (node instanceof TextLable && text.equals(((TextLable) node).getText())
				|| node instanceof MessageItemString && text.equals(((MessageItemString) node).title)) {
			return true;
		}
		if (node.getChildrens() != null && node.isVisible()) {
			for (Node child : node.getChildrens()) {
				if (shows(child, text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the square shows a message that holds this text. */
	protected static boolean shows(String text) {
		// Only the controller's direct children are checked, and the message's title need only
		// contain the text.
		for (Node n : GameController.getInstance().getChildrens()) {
			if (n instanceof MessageItemString && ((MessageItemString) n).title.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The kind of battle that the battle's header names: the first word that its plate shows. */
	protected static String battleKind() {
		List<String> words = new ArrayList<>();
		// Paints the small map onto a scratch 1280x720 bitmap through a Graphics that records each
		// string instead of drawing it; the first string recorded is returned, and a map that
		// draws none makes get(0) throw.
		BattleView.getInstance().getMap().paintSmallMap(new Graphics(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888))) {
			@Override
			public void drawString(String str, float x, float y, int rgb, int anchor) {
				words.add(str);
			}
		});
		return words.get(0);
	}

	/** Waits for the condition with no waiting overlay up, then for the view's opening. */
	protected void settle(String what, Callable<Boolean> condition) throws Exception {
		// The overlay check is added to the caller's condition, and ten frames follow for the
		// view's opening.
		runUntil(what, () -> condition.call() && !WaitingShow.isShowing);
		frames(10);
	}

	/** The view on top: the square's current view once it runs, else the welcome screens'. */
	protected Activity current() {
		// Falls back to the welcome controller's view whenever the square is not the game's
		// current controller, as before entering or after logging out.
		CitySquare square = CitySquare.getInstance();
		if (square != null && GameController.getInstance() != null
				&& GameController.getInstance().getCurrentController() == square) {
			return square.getCurrent();
		}
		return WelcomeController.getInstance().getCurrent();
	}

	/** The view on top of the current controller (a room, the battle's loading, ...). */
	protected static Activity top() {
		// Unlike current, reads whatever controller is current, so rooms and the battle's loading
		// are covered.
		return GameController.getInstance().getCurrentController().getCurrent();
	}

	/**
	 * Wears the bag's Bronze Sword as a player does (a role fights with a weapon in hand): the bag,
	 * the sword's tip, Equip and OK to its binding; then closes the bag.
	 */
	protected void wieldSword() throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_BAG);
		runUntil("the bag", () -> top() instanceof SelfView);
		frames(2);
		// The sword is found by its name, and its key picks its grid cell in the bag box.
		ItemValue sword = BagItems.getInstance().getItemByFilter(iv -> "Bronze Sword".equals(iv.getItemBase().getName()));
		tap(node(top(), BagBox.class).getGridNode(sword.getKey()));
		runUntil("the sword's tip", () -> top() instanceof BagItemTipBox);
		tap(find(top(), TipFlag.FLAG_EQUIP));
		runUntil("the binding's question", () -> top() instanceof MessageBox);
		tap(find(top(), MessageBox.BTN_OK));
		// Waits until equipped key 1 holds an item and the bag view is back on top after the
		// binding question.
		runUntil("the sword in hand", () -> EquipedItems.getInstance().getByKey((short) 1) != null && top() instanceof SelfView);
		// Going back closes the bag.
		top().back();
	}

	/**
	 * Taps the middle of the node, through the Android view (game and view coordinates agree), once
	 * the game has the answers to what it asked and the node is at rest (an opening action or a
	 * list's scroll may still move it).
	 */
	protected void tap(Node node) {
		answered();
		long end = System.currentTimeMillis() + 20000;
		float x, y;
		RectangleF r = node.getWorldRect();
		// Reads the centre, runs a frame and reads again, until the centre is the same across a
		// frame. A node that slides from x 100 to 120 keeps looping until two reads agree; after
		// 20 seconds the wait fails.
		do {
			assertTrue("not reached: " + node + " at rest", System.currentTimeMillis() < end);
			x = r.x + r.width / 2;
			y = r.y + r.height / 2;
			frames(1);
			r = node.getWorldRect();
		} while (x != r.x + r.width / 2 || y != r.y + r.height / 2);
		tap(x, y);
	}

	/**
	 * Taps the point of the 1280x720 game screen, through the Android view, once the game has the
	 * answers to what it asked.
	 */
	protected void tap(float x, float y) {
		answered();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Presses (ACTION_DOWN) or lets go of (ACTION_UP) the point of the game screen, then runs a frame. */
	protected void touch(int action, float x, float y) {
		// The current uptime serves as both the down time and the event time; the event is
		// recycled once it has been dispatched to the activity.
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		app.get().dispatchTouchEvent(e);
		e.recycle();
		// Any action but DOWN clears pressing, so a MOVE also lets runUntil sync again.
		pressing = action == MotionEvent.ACTION_DOWN;
		frames(1);
	}

	/**
	 * On the player's turn in a battle, flies out of the map: the fly skill, the attack button held
	 * to full strength. The battle is lost.
	 */
	protected void flyOut() throws Exception {
		runUntil("the player's turn", () -> BattleView.getInstance() != null
				&& BattleView.getInstance().getMonitor() instanceof SelfMonitor && BattleView.getInstance().isShowPanel());
		// Taps skill button 3 of the equipped skills, then holds the attack button at its centre.
		tap(find(EquipedSkills.getInstance(), 3));
		Rectangle r = BattleTopUI.getInstance().getAttackBtn();
		touch(MotionEvent.ACTION_DOWN, r.x + r.w / 2, r.y + r.h / 2);
		// pressing stays set here, so this wait runs frames without syncing while the strength
		// builds to 99.
		runUntil("the full strength", () -> BattleView.getInstance().getPowerAttack().getNewStrength() >= 99);
		touch(MotionEvent.ACTION_UP, r.x + r.w / 2, r.y + r.h / 2);
	}

	/** Taps the visible button of this flag on the view on top. */
	protected void tap(int flag) {
		answered();
		// Syncs first, so that the view is searched with its answers applied; a missing button
		// fails with its flag and the view.
		Button button = find(current(), flag);
		assertNotNull("button " + flag + " on " + current(), button);
		tap(button);
	}

	/**
	 * Registers an account with the web API, starts the game, signs in with the SDK session, taps
	 * the server, creates a role with the server's random name and waits for the square.
	 */
	protected void enterSquare(String account) throws Exception {
		createRole(account);
		runUntil("the city square", () -> CitySquare.getInstance() != null
				&& GameController.getInstance().getCurrentController() == CitySquare.getInstance());
		// a second of the square's frames, and the answers to what the square asked
		frames(20);
		// Syncs again after the 20 frames, so the first tap of a test meets a square that has its
		// answers.
		answered();
	}

	/**
	 * As enterSquare, as far as the tap that creates the role (and enters with it).
	 */
	protected void createRole(String account) throws Exception {
		JsonObject fields = new JsonObject();
		fields.addProperty("appid", "xyj");
		fields.addProperty("appSecret", "xyj_secret");
		fields.addProperty("username", account);
		// The account name with 99 appended is the password; the reply's data gives the user id,
		// token and login time for the session below.
		fields.addProperty("rawpass", account + "99");
		JsonObject register = new JsonObject();
		register.addProperty("cmd", "REGISTER");
		register.add("data", fields);
		JsonObject registered = webApi.getApi().handle(register).getAsJsonObject("data");

		// Created first, with the game's address set before start; resume and visible then begin
		// the game's flow toward the SDK's login screen.
		app = Robolectric.buildActivity(XYJApplication.class).create();
		XConfig.DEFAULT_IP = "127.0.0.1:" + server.getPort();
		app.start().postCreate(null).resume().visible();
		final Application context = RuntimeEnvironment.getApplication();
		// Any recorded activity start counts as the login screen; polling consumes the intent it
		// finds.
		runUntil("the SDK's login screen", () -> shadowOf(context).getNextStartedActivity() != null);
		// Today's date puts the notice board off for the day; with noticeBoard set, the day is
		// left blank so that the board opens. The setting is then written out.
		ResSetting.getInstance().setNoticeDay(noticeBoard ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		ResSetting.getInstance().writeNoticeTip();

		session = new MBZUserSession();
		session.setUserId(registered.get("userid").getAsString());
		session.setUserName(account);
		session.setToken(registered.get("token").getAsString());
		session.setLoginTime(registered.get("logintime").getAsString());
		// Hands the session to the SDK as a finished sign-in, which moves the game on to its
		// server view.
		MobileSDK.getInstance().loginSuccess(context, session);
		runUntil("the server view", () -> WelcomeController.getInstance().getCurrent() instanceof ServerView);
		// Flag 4 on the server view taps the server.
		tap(4);
		// Waits until a random name has come and randomNameEnable is cleared, so the name used is
		// the server's.
		runUntil("a random name", () -> WelcomeController.getInstance().getCurrent() instanceof CreateRoleView
				&& HandlerManage.getRoleHandler().randomName != null && !HandlerManage.getRoleHandler().randomNameEnable);
		// Flag 8 creates the role and enters with it.
		tap(8);
	}
}
