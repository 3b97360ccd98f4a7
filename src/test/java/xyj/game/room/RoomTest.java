/*
 * Drives the arena list, arena and dungeon rooms, the auto-battle and tili restores and the rank
 * view end to end from the square. Each test enters with its own account and opens a view through
 * ViewJump. It then presses buttons by flag or taps screen points, and polls with runUntil until
 * RoomHandler, PveHandler and HeroData hold the expected replies. The tree search `first`
 * underlies the message, result and widget lookups. `rooms` is set only by the enterSquare
 * override, so every test enters the square before any helper that reads it. dungeonRoom and
 * winPass are shared sequences that leave the game in a known state for the asserts that follow.
 */
package xyj.game.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.scene.Node;

import game.battle.BattleController;
import game.battle.BattleView;
import game.battle.fighter.HeroRole;
import game.battle.monitor.gameover.GameResultView;
import game.battle.monitor.self.SelfMonitor;
import game.battle.ui.BattleTopUI;
import gameserver.LastBlow;
import gameserver.SpentStamina;

import java.util.function.Predicate;

import org.junit.Test;

import xyj.data.duplicate.MainlandDatas;
import xyj.data.rank.RankPeoples;
import xyj.data.rank.RankVos;
import xyj.data.rank.exchange.ExchangeVos;
import xyj.data.role.HeroData;
import xyj.data.room.PlayerRoomInfo;
import xyj.data.welcome.TipsData;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.game.role.rank.RankExchange;
import xyj.game.role.rank.RankView;
import xyj.game.room.WaitBattleView;
import xyj.game.room.arena.ArenaListView;
import xyj.game.room.arena.ArenaView;
import xyj.game.room.arena.MatchView;
import xyj.game.room.chat.RoomSender;
import xyj.game.room.duplicate.pass.DuplicateRoom;
import xyj.game.room.duplicate.pass.list.DupListView;
import xyj.game.room.duplicate.popbox.DuplicateSelect;
import xyj.game.room.trustee.HuoliView;
import xyj.game.room.trustee.TrusteeView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PveHandler;
import xyj.net.handler.RoomHandler;
import xyj.window.control.button.Button;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.lable.NumbersLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.UIEditor;

/**
 * The arena and dungeon rooms and the rank levels, from the square through their views against
 * the stand-in's rooms (three arena rooms on the first page, one on the second, two dungeon rooms).
 */
public class RoomTest extends SquareTestCase {

	/**
	 * Room handler that nearly every wait condition reads directly; null until enterSquare has
	 * run.
	 */
	private RoomHandler rooms;

	@Override
	protected void enterSquare(String account) throws Exception {
		super.enterSquare(account);
		// Cached once per test, so the lambdas below read the fields of this one handler each time
		// the condition is polled.
		rooms = HandlerManage.getRoomHandler();
	}

	/** Taps the visible button of this flag on the view on top. */
	private void press(int flag) {
		Button button = find(top(), flag);
		// Fails with the flag and the top view named, rather than a NullPointerException inside
		// tap.
		assertNotNull("button " + flag + " on " + top(), button);
		tap(button);
	}

	/** Lets a second of frames pass in real time, as a view's entrance takes. */
	private void settle() throws Exception {
		// The deadline is fixed before the wait starts, so the lambda compares against one
		// captured end time whatever the frame rate.
		long end = System.currentTimeMillis() + 1000;
		runUntil("a second", () -> System.currentTimeMillis() > end);
	}

	/** The first node under this one that passes the test, or null. */
	private static Node first(Node node, Predicate<Node> test) {
		// Pre-order depth-first search: a node is tested before its children, and children in
		// getChildrens order, so the first match in that order wins and a matching root returns at
		// once.
		if (test.test(node)) {
			return node;
		}
		// Leaves may have no child list, so a null list ends that branch.
		if (node.getChildrens() != null) {
			for (Node child : node.getChildrens()) {
				Node n = first(child, test);
				if (n != null) {
					return n;
				}
			}
		}
		return null;
	}

	private void message(String text) throws Exception {
		// Searches from the GameController root rather than the top view, so a message shown on
		// any layer under it is found; the title must match exactly, so any other text keeps the
		// wait going.
		runUntil("the message " + text, () -> first(GameController.getInstance(),
				n -> n instanceof MessageItemString && text.equals(((MessageItemString) n).title)) != null);
	}

	private PlayerRoomInfo self() {
		// get() throws if the hero's id is not among the room's players, so this is only called
		// after a room has been joined.
		return rooms.players.stream().filter(p -> p.id == HeroData.getInstance().id).findFirst().get();
	}

	private boolean seated(String name) {
		// Matches by name with name.equals, so a player whose name is null does not throw.
		return rooms.players.stream().anyMatch(p -> name.equals(p.name));
	}

	@Test
	public void arenaListPagesAndFindsARoom() throws Exception {
		enterSquare("wukong");
		// The weapon is wielded before the arena opens, so the later ready press is accepted.
		wieldSword();
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_ARENA);
		// Both the page count and the three rooms are required, so the wait ends only once the
		// first page's list has fully arrived.
		runUntil("the first page of the arena", () -> top() instanceof ArenaListView && rooms.pageTotalCount == 2
				&& rooms.roomInfos.size() == 3);
		press(13);
		// The press is expected to move to page 2, which holds the one remaining room (3 + 1 rooms
		// over 2 pages).
		runUntil("the second page", () -> rooms.pageIndex == 2 && rooms.roomInfos.size() == 1);

		// a number that no room has is refused with the stand-in's message; room 102 is joined
		press(18);
		EditTextLable number = (EditTextLable) first(top(), n -> n instanceof EditTextLable);
		// The same edit field is reused: first a number with no room, then 102 after the refusal
		// has shown.
		number.setText("999");
		press(8);
		message("There is no room of that number");
		number.setText("102");
		press(8);
		// The wait needs the view, the joined id and both players seated, so it cannot pass on a
		// half-updated room.
		runUntil("room 102 with Shaseng", () -> top() instanceof ArenaView && rooms.joinRoom.id == 102
				&& seated("Shaseng") && seated(HeroData.getInstance().name));

		// with a weapon in hand (wielded in the square), ready and cancel
		settle();
		press(20);
		// The same button toggles, so each wait checks both the player's state from the reply and
		// the view's own readying flag.
		runUntil("ready", () -> self().state == PlayerRoomInfo.FLAG_READY && ((ArenaView) top()).isReadying());
		press(20);
		runUntil("not ready", () -> self().state == PlayerRoomInfo.FLAG_WAIT && !((ArenaView) top()).isReadying());
		// Waiting for tips[1] and then tips[0] checks that the shown tip changes over time rather
		// than staying fixed.
		runUntil("the room's tips in turn", () -> shows(top(), TipsData.tips[1]));
		runUntil("the next tip", () -> shows(top(), TipsData.tips[0]));
	}

	@Test
	public void masterClosesASeatInvitesKicksAndChats() throws Exception {
		// No weapon is wielded in this test, which is what makes the start at the end fail.
		enterSquare("bajie");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_ARENA);
		runUntil("the arena list", () -> top() instanceof ArenaListView && rooms.roomInfos.size() == 3);
		press(20);
		runUntil("the new room", () -> top() instanceof ArenaView && ((ArenaView) top()).isMaster());

		// Screen coordinates are tied to the room view's layout, so moving a seat widget breaks
		// these taps.
		tap(453, 330); // the open seat 1
		runUntil("seat 1 closed", () -> !rooms.joinRoom.seatStates[1]);

		tap(731, 603); // seat 2's invitation, then the first role of the list
		// The invite list must be filled before its first row is tapped, or the tap lands on an
		// empty list.
		runUntil("the roles to invite", () -> HandlerManage.getRoleHandler().peopleVoList.size() > 0);
		settle();
		tap(624, 286);
		runUntil("Erlang in seat 2", () -> seated("Erlang") && rooms.players.size() == 2);
		press(8);

		// The point is the one tapped to invite; with seat 2 now taken, the same press kicks its
		// occupant.
		tap(731, 603); // the same button kicks him
		runUntil("Erlang kicked", () -> !seated("Erlang") && rooms.players.size() == 1);

		tap(291, 300); // the role's own chat button
		// A RoomSender with a child tagged 10 is taken as the sign that the chat bubble is up.
		runUntil("the room chat's bubble", () -> first(top(), n -> n instanceof RoomSender && n.getChildByTag(10) != null) != null);

		// without a weapon in hand the code refuses the start
		press(20);
		message("Equip a weapon before starting the battle.");
		settle();
		press(7);
		// joinRoom still holds the left room's id here, which is how the list is checked for the
		// room's removal.
		runUntil("back in the list without the room", () -> top() instanceof ArenaListView
				&& rooms.roomInfos.stream().noneMatch(r -> r.id == rooms.joinRoom.id));
	}

	@Test
	public void quickTeamJoinsAndStarts() throws Exception {
		enterSquare("shaseng2");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_ARENA);
		runUntil("the arena list", () -> top() instanceof ArenaListView && rooms.roomInfos.size() == 3);
		// The sword is wielded after the list opens but before the quick-team press, so the battle
		// can start.
		wieldSword();
		press(19);
		// after the search's seconds, the room's three players on one side, against the world's one role outside it
		runUntil("the battle of the full room", () -> rooms.players.size() == 3 && rooms.gamePlayerInfos.size() == 4
				&& top() instanceof WaitBattleView);
		// The split at mapID 20 separates the three room players (at or below it) from the single
		// opponent.
		assertEquals(3, rooms.gamePlayerInfos.stream().filter(g -> g.mapID <= 20).count());
		assertEquals("Shaseng", rooms.gamePlayerInfos.stream().filter(g -> g.mapID > 20).findFirst().get().name);
	}

	@Test
	public void arenaSearchCountsAndIsCancelled() throws Exception {
		enterSquare("tangseng");
		wieldSword();
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_ARENA);
		runUntil("the arena list", () -> top() instanceof ArenaListView && rooms.roomInfos.size() == 3);
		press(20);
		runUntil("the new room", () -> top() instanceof ArenaView && ((ArenaView) top()).isMaster());
		settle();
		// Taken before the search starts, so the final wait measures eight seconds from the
		// search's first press.
		long started = System.currentTimeMillis();
		press(20);
		// the search's overlay counts the seconds waited; the same button, now Cancel, stops it
		runUntil("the search's count at 2", () -> ((NumbersLable) first(first(top(), n -> n instanceof MatchView && n.isVisible()),
				n -> n instanceof NumbersLable)).getNum() >= 2);
		press(20);
		runUntil("the room back at Start", () -> !((ArenaView) top()).isStarted() && !first(top(), n -> n instanceof MatchView).isVisible());
		runUntil("the search's seconds past", () -> System.currentTimeMillis() > started + 8000);
		// Eight seconds after the search began, the room must still be unstarted, so the cancel
		// held.
		assertTrue("no battle: the room at Start", top() instanceof ArenaView && !((ArenaView) top()).isStarted());
	}

	/** Creates a dungeon room and chooses its pass: Easy, the first (1101, 5 stamina). */
	private void dungeonRoom() throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_DUP);
		// Waits for both dungeon rooms, so the list is loaded before the create press.
		runUntil("the dungeon's rooms", () -> top() instanceof DupListView && rooms.roomInfos.size() == 2);
		press(20);
		runUntil("the new dungeon room", () -> top() instanceof DuplicateRoom);
		tap(1070, 199); // the room's pass
		runUntil("the pass choice", () -> top() instanceof DuplicateSelect);
		// The choice box needs its entrance to finish before the difficulty and pass taps land.
		settle();
		tap(629, 372); // Easy, then the first pass
		tap(616, 254);
		press(20);
		PveHandler pve = HandlerManage.getPveHandler();
		// pass 1101 together with two goods from PveHandler shows the pass's data has arrived, not
		// just the room.
		runUntil("pass 1101 and its two goods", () -> top() instanceof DuplicateRoom && rooms.joinRoom.passId == 1101
				&& pve.goods != null && pve.goods.length == 2);
	}

	@Test
	public void dungeonRoomChoosesAPassAndRestoresAutoBattle() throws Exception {
		enterSquare("longma");
		dungeonRoom();
		PveHandler pve = HandlerManage.getPveHandler();

		// two auto-battle uses of five: one free restore fills them, a second finds them full
		press(33);
		runUntil("the auto-battle view", () -> top() instanceof TrusteeView);
		settle();
		press(11);
		press(-1);
		message("Your auto-battle uses are restored");
		// After the restore, trusteeCountCur is back at 5 from the two left.
		assertEquals(5, pve.trusteeCountCur);
		press(11);
		// With the uses already full, the second restore ends in a MessageBox rather than another
		// success message.
		runUntil("the tip that they are full", () -> top() instanceof MessageBox);
	}

	@Test
	public void vipRestoresSpentStaminaAndPlaysThePassAgain() throws Exception {
		enterSquare("bailong");
		// The payment makes the account VIP 1, which grants the single free restore used below.
		payCard("33334444", "11112222", 100); // VIP 1: one free restore a day
		wieldSword();
		dungeonRoom();
		// The server empties the hero's tili directly, so the refusal that follows needs no
		// battles first.
		SpentStamina.spend(server, HeroData.getInstance().id);
		runUntil("no stamina", () -> HeroData.getInstance().tili == 0);
		press(20);
		message("You have too little stamina for this pass");

		press(32);
		runUntil("the stamina view", () -> top() instanceof HuoliView);
		settle();
		press(11);
		press(-1);
		message("Your stamina is restored");
		// tili is back at 100, so the pass's cost can be measured from a known value below.
		assertEquals(100, HeroData.getInstance().tili);
		assertEquals(0, HandlerManage.getPveHandler().huoliCountRemain); // none left today
		// With huoliCountRemain at 0 the restore button is disabled.
		assertFalse("Restore greys", find(top(), 11).isEnabled());
		press(10);
		runUntil("the room", () -> top() instanceof DuplicateRoom);
		// Captured before the start, so the wait needs a new BattleView instance, not a leftover
		// one.
		BattleView before = BattleView.getInstance();
		press(20);
		// 100 − 95 = 5: the Easy pass 1101 takes 5 tili when it is played again.
		runUntil("the pass played again", () -> HeroData.getInstance().tili == 95);
		runUntil("the pass's battle", () -> BattleView.getInstance() != before && BattleView.getInstance() != null
				&& BattleView.getInstance().getMonitor() instanceof SelfMonitor);
		assertEquals("Easy", battleKind()); // the header names the difficulty that the pass was chosen at
	}

	/** Starts the room's battle and wins it with a shot that lands on the foe (LastBlow). */
	private void winPass() throws Exception {
		// A new BattleView instance is required, so a battle left from the previous pass cannot
		// satisfy the turn wait.
		BattleView before = BattleView.getInstance();
		press(20);
		runUntil("the player's turn", () -> BattleView.getInstance() != before
				&& BattleView.getInstance().getMonitor() instanceof SelfMonitor && BattleView.getInstance().isShowPanel());
		// hits is indexed by strength for the hero's current shot angle; a true entry is a
		// strength whose shot lands.
		boolean[] hits = LastBlow.hits(server, HeroData.getInstance().id, HeroRole.getInstance().getShotAngle());
		Rectangle r = BattleTopUI.getInstance().getAttackBtn();
		// Holds the attack button at its centre, e.g. x 100 and w 60 give 130, and releases only
		// once the rising strength reaches a hitting index.
		touch(MotionEvent.ACTION_DOWN, r.x + r.w / 2, r.y + r.h / 2);
		runUntil("a strength that hits", () -> hits[(int) BattleView.getInstance().getPowerAttack().getNewStrength()]);
		touch(MotionEvent.ACTION_UP, r.x + r.w / 2, r.y + r.h / 2);
	}

	/** Whether the battle result's third award, Pass, is lit (GameResultView greys the unearned). */
	private boolean passLit() {
		// The result view is searched under BattleController; widget 8's layer not being grey
		// means the award is earned.
		Node result = first(BattleController.getInstance(), n -> n instanceof GameResultView);
		return !((UIEditor) first(result, n -> n instanceof UIEditor)).getWidget(8).layer.isGray();
	}

	@Test
	public void roomMadeAfterLeavingOneChoosesItsPass() throws Exception {
		enterSquare("wuneng");
		dungeonRoom();
		// Back, then a new room: the left room's goods, come after it was gone, don't fill it
		press(7);
		// The second room passes only if it also reaches pass 1101 with two goods after the first
		// room was left.
		dungeonRoom();
	}

	@Test
	public void wonPassesOpenTheNextAndTheBossOpensNormal() throws Exception {
		enterSquare("wujing");
		wieldSword();
		LastBlow.windless(server);
		dungeonRoom();
		tap(1070, 199);
		runUntil("the pass choice", () -> top() instanceof DuplicateSelect);
		settle();
		tap(752, 372); // Normal
		// Tapping Normal before it is unlocked only shows this message and leaves Easy chosen.
		message("The Normal difficulty/mis still locked.");
		press(20);

		// each won pass opens the next, to which the room goes on; the boss's opens Normal
		for (int pass = 1101; pass <= 1102; pass++) {
			int next = pass + 1;
			winPass();
			runUntil("the result, Pass lit", () -> passLit());
			runUntil("pass " + next + " open", () -> MainlandDatas.getInstance().getPass(next).unlock);
			runUntil("the room at pass " + next, () -> top() instanceof DuplicateRoom && rooms.joinRoom.passId == next);
		}
		// Winning 1103, the last Easy pass, raises the mainland's unlockMaxDif to 2.
		winPass();
		runUntil("Normal open", () -> MainlandDatas.getInstance().getMainlandByID(1).unlockMaxDif == 2);
		message("Flower Fruit Hill:/mNormal difficulty unlocked");

		// Normal's first pass: 10 stamina, the header names Normal
		runUntil("the room", () -> top() instanceof DuplicateRoom);
		tap(1070, 199);
		runUntil("the pass choice", () -> top() instanceof DuplicateSelect);
		settle();
		tap(752, 372);
		tap(616, 254);
		press(20);
		runUntil("pass 1201", () -> top() instanceof DuplicateRoom && rooms.joinRoom.passId == 1201);
		// Read just before the start, so the wait checks a drop of exactly 10 tili for Normal's
		// pass 1201.
		int tili = HeroData.getInstance().tili;
		BattleView before = BattleView.getInstance();
		press(20);
		runUntil("the Normal pass's battle", () -> BattleView.getInstance() != before && BattleView.getInstance() != null
				&& BattleView.getInstance().getMonitor() instanceof SelfMonitor && HeroData.getInstance().tili == tili - 10);
		assertEquals("Normal", battleKind());
	}

	@Test
	public void rankLevelsAndExchange() throws Exception {
		enterSquare("nezha");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_ARENA);
		runUntil("the arena list", () -> top() instanceof ArenaListView);
		press(16);
		// Both the four rank levels and the four ranked people must arrive before the first name
		// is read.
		runUntil("the rank levels and the ranking", () -> top() instanceof RankView && RankVos.getInstance().count == 4
				&& RankPeoples.getInstance().peoples.size() == 4);
		assertEquals("Erlang", RankPeoples.getInstance().peoples.get(0).name);

		// 60 points: a potion (40) is exchanged, then a stone (100) is too dear
		press(1);
		runUntil("the exchange list", () -> first(top(), n -> n instanceof RankExchange) != null && ExchangeVos.getInstance().count == 2);
		settle();
		tap(365, 294);
		press(11);
		press(-1);
		// 60 − 40 = 20 points left after the potion.
		runUntil("20 points left", () -> HeroData.getInstance().integral == 20);
		message("You got 1 Healing Potion");
		tap(609, 294);
		press(11);
		press(-1);
		message("You have too few rank points");
		// The stone's 100 exceeds the 20 points left, so it is refused and the integral stays at
		// 20.
		assertEquals(20, HeroData.getInstance().integral);
	}
}
