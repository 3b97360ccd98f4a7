package gameserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.net.Packet;
import com.qq.engine.scene.Node;

import game.battle.BattleController;
import game.battle.BattleView;
import game.battle.action.shape.ActionDropShaper;
import game.battle.attack.skill.EquipedSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.fighter.MonsterFighter;
import game.battle.fighter.RoleBuff;
import game.battle.fighter.dialog.ChatDialog;
import game.battle.monitor.gameover.GameFlop;
import game.battle.monitor.gameover.GameResultView;
import game.battle.monitor.other.OtherRoundMonitor;
import game.battle.monitor.self.SelfMonitor;
import game.battle.shape.Shaper;
import game.battle.ui.BattleTopUI;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import gameserver.BattleModule.Battle;
import gameserver.BattleModule.Fighter;
import gameserver.BattleModule.Impact;
import gameserver.GameServer.Session;
import xyj.data.item.BagItems;
import xyj.data.rank.RankPeoples;
import xyj.data.rank.RankVos;
import xyj.data.role.HeroData;
import xyj.data.room.ShaperDao;
import xyj.game.GameController;
import xyj.game.commonui.bottombox.BottomBoxView;
import xyj.game.commonui.items.ItemIcon;
import xyj.game.role.roletip.RoleTipItem;
import xyj.game.SquareTestCase;
import xyj.game.role.rank.RankView;
import xyj.game.room.arena.ArenaListView;
import xyj.game.room.arena.ArenaView;
import xyj.game.room.controller.ArenaController;
import xyj.game.room.controller.DuplicateController;
import xyj.game.room.duplicate.pass.DuplicateRoom;
import xyj.game.room.duplicate.pass.list.DupListView;
import xyj.game.room.duplicate.popbox.DuplicateSelect;
import xyj.game.square.CitySquare;
import xyj.game.square.chat.battle.BattleChatView;
import xyj.game.square.chat.shortcut.ShortcutPopbox;
import xyj.game.square.towerin.TowerInView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.lable.NumbersLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.ScrollGrids;
import xyj.window.uieditor.UIEditor;

/**
 * Battles, as a room's start and the tower's challenge lead into them: the loading, the player's
 * turns against the world's roles or monsters that the stand-in plays, the damage, the end with
 * its result and flop, and the way back to the room or the tower.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest extends SquareTestCase {

	/** The arena's battles start at once, without the search for opponents. */
	@Before
	public void noSearch() {
		System.setProperty("gameserver.search", "0");
	}

	@After
	public void clearSearch() {
		System.clearProperty("gameserver.search");
	}

	/** The session of the role that entered the square. */
	private Session session() {
		for (Session s : server.sessions) {
			if (s.role != null) {
				return s;
			}
		}
		throw new AssertionError("no role entered");
	}

	/** Waits for the loaded battle and the player's first turn, and returns the stand-in's battle. */
	private Battle battle() throws Exception {
		runUntil("the loaded battle", () -> GameController.getInstance().getCurrentController() == BattleController.getInstance());
		runUntil("the player's turn", () -> BattleView.getInstance() != null
				&& BattleView.getInstance().getMonitor() instanceof SelfMonitor && BattleView.getInstance().isShowPanel());
		return server.battle.battles.get(session());
	}

	/** Lets the view on top finish its entrance. */
	private void settle() throws Exception {
		long end = System.currentTimeMillis() + 1000;
		runUntil("a second", () -> System.currentTimeMillis() > end);
	}

	/** Battles without wind from here on, so that the shots land where they are aimed. */
	private void windless() {
		server.battle.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound / 2;
			}
		};
	}

	/** With the sword in hand, creates an arena room and starts it: against Erlang, the world's first role. */
	private Battle arena() throws Exception {
		wieldSword();
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_ARENA);
		runUntil("the arena list", () -> top() instanceof ArenaListView);
		settle();
		tap(top(), 20);
		runUntil("the new room", () -> top() instanceof ArenaView && ((ArenaView) top()).isMaster());
		settle();
		tap(top(), 20);
		return battle();
	}

	/** Taps the visible button of this flag under the node. */
	private void tap(Node under, int flag) {
		assertNotNull("button " + flag, find(under, flag));
		tap(find(under, flag));
	}

	/**
	 * Holds the attack button until the strength is one at which the shot, flown from the hero's
	 * muzzle at its angle, stops on the target; the stand-in flies it the same way.
	 */
	private void shootAt(Battle b, BattleFighter target) throws Exception {
		Fighter me = b.fighter(HeroRole.getInstance().getID()), t = b.fighter(target.getID());
		int[] from = b.muzzle(me);
		final boolean[] hits = new boolean[128];
		for (int s = 0; s <= 100; s++) {
			Impact i = b.fly(from[0], from[1], s, HeroRole.getInstance().getShotAngle());
			hits[s] = i.bomb && b.body(i.x, i.y) == t;
		}
		Rectangle r = BattleTopUI.getInstance().getAttackBtn();
		touch(MotionEvent.ACTION_DOWN, r.x + r.w / 2, r.y + r.h / 2);
		runUntil("a strength that hits", () -> hits[(int) BattleView.getInstance().getPowerAttack().getNewStrength()]);
		touch(MotionEvent.ACTION_UP, r.x + r.w / 2, r.y + r.h / 2);
	}

	/** The first node of this class under the node, or null. */
	private static <T> T seek(Node node, Class<T> c) {
		if (c.isInstance(node)) {
			return c.cast(node);
		}
		if (node.getChildrens() != null) {
			for (Node child : node.getChildrens()) {
				T t = seek(child, c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The texts of the multi-line labels under the node. */
	private static String texts(Node node) {
		String s = node instanceof MultiTextLable ? ((MultiTextLable) node).getText() : "";
		if (node.getChildrens() != null) {
			for (Node child : node.getChildrens()) {
				s += texts(child);
			}
		}
		return s;
	}

	private BattleFighter enemy() {
		for (BattleFighter f : BattleRoles.getInstance().getRoles()) {
			if (f != HeroRole.getInstance()) {
				return f;
			}
		}
		return null;
	}

	/** The room the role sits in, or null. */
	private Room room() {
		return server.world.rooms.stream().filter(r -> r.seatOf(session().role) >= 0).findFirst().orElse(null);
	}

	/** Leaves the battle by its menu (BattleOver, isRemoveGame). */
	private void leave() throws Exception {
		tap(1245, 24);
		runUntil("the menu's question", () -> seek(BattleController.getInstance(), MessageBox.class) != null);
		tap(seek(BattleController.getInstance(), MessageBox.class), MessageBox.BTN_OK);
	}

	@Test
	public void arenaTurnWithDamageThenLeave() throws Exception {
		enterSquare("wukong");
		windless();
		Battle b = arena();
		// both sides on the map, where the stand-in placed them, with the stand-in's wind
		assertEquals(2, BattleRoles.getInstance().getRoles().size());
		BattleFighter enemy = enemy();
		assertEquals("Erlang", enemy.getName());
		assertEquals(b.terrain.width - BattleModule.PLACES[0], enemy.getDrawX());
		assertEquals(b.wind, BattleView.getWindFactor());
		assertTrue(enemy.isEnemy());

		// the anger skill is refused while the anger is not full; the hit takes its share of life
		EquipedSkills.getInstance().useSkill((byte) 2);
		assertEquals(0, EquipedSkills.getInstance().getSelectedIndex());
		int full = enemy.getHp();
		shootAt(b, enemy);
		runUntil("the enemy's life drops", () -> enemy.getHp() < full);
		assertEquals(b.fighter(enemy.getID()).hp, enemy.getHp());

		// then the other side's turn, played by the stand-in, and the player's again, in the
		// strongest wind, which the meter shows as 3 (BattleView.paintWind: tenths rounded up)
		server.battle.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound - 1;
			}
		};
		runUntil("the other side's turn", () -> BattleView.getInstance().getMonitor() instanceof OtherRoundMonitor);
		runUntil("the player's next turn", () -> BattleView.getInstance().getMonitor() instanceof SelfMonitor);
		assertEquals(2, b.round);
		assertEquals(30, BattleView.getWindFactor());

		// leaving (back to the square) gives the battle and the room up
		leave();
		runUntil("the square", () -> GameController.getInstance().getCurrentController() == CitySquare.getInstance());
		assertTrue(b.over);
		assertFalse(server.battle.battles.containsKey(session()));
		assertNull(room());
	}

	@Test
	public void flyOutOfTheMapAndLoseThenTheFlopAndTheRoom() throws Exception {
		enterSquare("wujing");
		arena();
		HeroData hero = HeroData.getInstance();
		int exp = hero.exp, copper = hero.copper;
		// the fly skill, then the full strength: the hero flies past the map's edge and falls
		flyOut();
		runUntil("the result", () -> seek(BattleController.getInstance(), GameResultView.class) != null);
		UIEditor ue = seek(seek(BattleController.getInstance(), GameResultView.class), UIEditor.class);
		assertTrue(ue.getWidget(5).layer.isVisible()); // defeat
		assertFalse(ue.getWidget(4).layer.isVisible());
		// the loser's share that the result shows reaches the role: 10 exp a level, 50 copper, 2 honour
		runUntil("the role's rewards", () -> hero.exp == exp + 10 && hero.copper == copper + 50 && hero.shengwang == 2);
		// a card turned shows its goods, which go into the bag when the flop ends (6/30)
		runUntil("the flop", () -> seek(BattleController.getInstance(), GameFlop.class) != null);
		GameFlop flop = seek(BattleController.getInstance(), GameFlop.class);
		frames(20); // the result view closes once, though its countdown and its timeout both end: the flop stays
		assertSame(flop, seek(BattleController.getInstance(), GameFlop.class));
		tap(find(flop, 3));
		runUntil("the card's goods", () -> texts(flop).contains("×"));
		String won = texts(flop);
		// after the flop, back in the room (BattleOver), which starts again, the goods in the bag
		runUntil("the room again", () -> GameController.getInstance().getCurrentController() == ArenaController.getInstance()
				&& top() instanceof ArenaView && ((ArenaView) top()).isMaster());
		assertFalse(room().started);
		runUntil("the goods in the bag", () -> BagItems.getInstance()
				.getItemByFilter(iv -> won.contains(iv.getItemBase().getName())) != null);
	}

	@Test
	public void arenaWinGivesRankPointsThatTheRankViewShows() throws Exception {
		enterSquare("lijing");
		Role r = session().role;
		r.level = 60;
		r.battlePoint = r.highestBattlePoint = 950;
		windless();
		Battle b = arena();
		HeroData hero = HeroData.getInstance();
		int exp = hero.exp, copper = hero.copper, points = hero.integral;
		// a hit, then the anger skill: Erlang falls
		shootAt(b, enemy());
		runUntil("the player's next turn", () -> b.round == 2 && BattleView.getInstance().getMonitor() instanceof SelfMonitor
				&& BattleView.getInstance().isShowPanel());
		tap(EquipedSkills.getInstance(), 2);
		shootAt(b, enemy());
		runUntil("the result", () -> seek(BattleController.getInstance(), GameResultView.class) != null);
		// the winner's share that the result shows (40 exp a level, 200 copper), and 100 rank points
		runUntil("the rewards and the rank points", () -> hero.exp == exp + 40 * 60 && hero.copper == copper + 200
				&& hero.battlePoint == 1050 && hero.highestBattlePoint == 1050 && hero.integral == points + 100);
		// the result's totals count up to what the role got and stop there, until the view closes
		int[] shown = new int[3];
		runUntil("the result closed", () -> {
			GameResultView view = seek(BattleController.getInstance(), GameResultView.class);
			for (int i = 0; view != null && i < shown.length; i++) {
				shown[i] = seek(seek(view, UIEditor.class).getWidget(41 + i).layer, NumbersLable.class).getNum();
			}
			return view == null;
		});
		assertArrayEquals(new int[] { 40 * 60, 200, 10 }, shown);

		// after the flop, from the room to the list's Rank view: the second rank level, the role on the list
		runUntil("the room again", () -> top() instanceof ArenaView && ((ArenaView) top()).isMaster());
		settle();
		tap(top(), 7);
		runUntil("the arena list", () -> top() instanceof ArenaListView);
		settle();
		tap(top(), 16);
		runUntil("the rank view", () -> top() instanceof RankView && RankPeoples.getInstance().peoples.stream()
				.anyMatch(p -> p.name.equals(r.name) && p.battlePoint == 1050));
		assertEquals(1, RankVos.getInstance().currentLevel);
	}

	@Test
	public void arenaWinFlopTurnsAnotherCardThanTheOneTapped() throws Exception {
		enterSquare("tuolong");
		session().role.level = 60;
		windless();
		Battle b = arena();
		shootAt(b, enemy());
		runUntil("the player's next turn", () -> b.round == 2 && BattleView.getInstance().getMonitor() instanceof SelfMonitor
				&& BattleView.getInstance().isShowPanel());
		tap(EquipedSkills.getInstance(), 2);
		shootAt(b, enemy());
		// a win's two cards: the second card tapped, then the countdown turns one more, not the same again
		runUntil("the flop", () -> seek(BattleController.getInstance(), GameFlop.class) != null);
		frames(2);
		ScrollGrids cards = seek(seek(BattleController.getInstance(), GameFlop.class), ScrollGrids.class);
		tap(cards, 1);
		runUntil("two cards with their goods", () -> {
			int turned = 0;
			for (int i = 0; i < 6; i++) {
				turned += seek(find(cards, i), ItemIcon.class) != null ? 1 : 0;
			}
			return turned == 2;
		});
	}

	@Test
	public void towerChallengeWonWithTheAngerSkill() throws Exception {
		enterSquare("bajie");
		session().role.level = 40;
		windless();
		wieldSword();
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_TTOWER_INNER);
		runUntil("the tower's first stage", () -> current() instanceof TowerInView && find(current(), 42) != null);
		settle();
		int zhanhun = HeroData.getInstance().zhanhun;
		tap(42);
		Battle b = battle();
		BattleFighter enemy = enemy();
		assertEquals("Fox Spirit", enemy.getName());
		assertEquals("Tower", battleKind());
		shootAt(b, enemy);
		runUntil("the player's next turn", () -> b.round == 2 && BattleView.getInstance().getMonitor() instanceof SelfMonitor
				&& BattleView.getInstance().isShowPanel());
		// the first shot filled the anger: the anger skill, then the last blow
		assertEquals(HeroRole.getInstance().getAngerMax(), HeroRole.getInstance().getAnger());
		tap(EquipedSkills.getInstance(), 2);
		assertEquals(2, EquipedSkills.getInstance().getSelectedIndex());
		shootAt(b, enemy);
		runUntil("the result", () -> seek(BattleController.getInstance(), GameResultView.class) != null);
		UIEditor ue = seek(seek(BattleController.getInstance(), GameResultView.class), UIEditor.class);
		assertTrue(enemy.isDead());
		assertTrue(ue.getWidget(4).layer.isVisible()); // victory
		assertFalse(ue.getWidget(5).layer.isVisible());
		// no flop: back in the tower, whose next stage is the second, with the first one's war souls
		runUntil("the tower's second stage", () -> current() instanceof TowerInView
				&& HandlerManage.getTowerHandler().pickup.towerInNum == 2 && HeroData.getInstance().zhanhun == zhanhun + 12);
	}

	@Test
	public void battleChatWithItsChannelsAndAQuickPhraseOverTheHero() throws Exception {
		enterSquare("guanyin");
		arena();
		// the Chat button (top left): the chat with its four channels, the battle's team chosen
		tap(BattleView.getInstance().getTopBtns(), 2);
		runUntil("the battle chat", () -> BattleChatView.isOpen);
		settle();
		BattleChatView chat = seek(BattleController.getInstance(), BattleChatView.class);
		TabLayer tabs = chat.getChannelSelectTabLayer();
		for (String channel : new String[] { "World", "Guild", "Team", "Private" }) {
			assertTrue(channel, shows(tabs, channel));
		}
		Button channel = find(chat, 2);
		assertTrue(shows(channel, "Team"));
		tap(tabs, 1);
		assertTrue(shows(channel, "World"));
		tap(1100, 560); // beside the chat, which closes
		runUntil("the chat closed", () -> !BattleChatView.isOpen);

		// the quick phrases, the world's for battles (1/56): the one picked is said over the hero
		tap(BattleView.getInstance().getTopBtns(), 1);
		runUntil("the phrases", () -> seek(BattleController.getInstance(), ShortcutPopbox.class) != null
				&& find(seek(BattleController.getInstance(), ShortcutPopbox.class), 2) != null);
		settle();
		ShortcutPopbox phrases = seek(BattleController.getInstance(), ShortcutPopbox.class);
		assertTrue(shows(find(phrases, 2), "Mind the wind!"));
		tap(phrases, 2);
		runUntil("the phrase over the hero", () -> HeroRole.getInstance().getDialog() instanceof ChatDialog);
	}

	/** The tip that the bottom box shows, or null. */
	private static RoleTipItem tip() {
		return seek(BottomBoxView.getInstance(), RoleTipItem.class);
	}

	@Test
	public void tipAfterALeftBattleClosesByItsButton() throws Exception {
		enterSquare("nezha");
		arena();
		leave();
		runUntil("the tip in place", () -> GameController.getInstance().getCurrentController() == CitySquare.getInstance()
				&& tip() != null && tip().isVisible() && BottomBoxView.getInstance().isCanDoNext(1));
		// on the screen, as large as its text needs
		RoleTipItem tip = tip();
		UIEditor ue = seek(tip, UIEditor.class);
		assertTrue(seek(tip, StylesLable.class).getHeight() <= ue.getWidget(4).getRect().h);
		assertTrue(tip.getWorldRect().y > 0);
		// closed by its button, it leaves the square's taps to the square: the Arena opens
		tap(tip, 2);
		runUntil("the tip closed", () -> tip() == null);
		tap(260, 455);
		runUntil("the arena", () -> top() instanceof ArenaListView);
	}

	/** The stand-in's buff notice (BattleHandler.resBuffNotice) of the skill-disable buff. */
	private void disableSkills(BattleFighter f, boolean add) {
		Packet p = new Packet(250);
		p.setId(f.getID());
		p.setOption(add ? 1 : 0);
		p.enter(RoleBuff.TYPE_DISABLE_SKILLS);
		session().push(BattleModule.BATTLE, p);
	}

	@Test
	public void skillDisableBuffOfAnotherRoleLeavesTheHeroLocked() throws Exception {
		enterSquare("longwang");
		arena();
		EquipedSkills es = EquipedSkills.getInstance();
		disableSkills(HeroRole.getInstance(), true);
		disableSkills(enemy(), true);
		runUntil("the enemy's buff", () -> enemy().getStateBuff().getBuffs().size() == 1);
		disableSkills(enemy(), false);
		runUntil("the enemy's buff gone", () -> enemy().getStateBuff().getBuffs().isEmpty());
		// the hero's own buff still holds: the weapon skill is refused until that buff goes
		tap(find(es, 1));
		assertEquals(0, es.getSelectedIndex());
		disableSkills(HeroRole.getInstance(), false);
		runUntil("the hero's buff gone", () -> HeroRole.getInstance().getStateBuff().getBuffs().isEmpty());
		tap(find(es, 1));
		assertEquals(1, es.getSelectedIndex());
	}

	@Test
	public void shaperDroppedAtTheMapsEdgeComesToRest() throws Exception {
		enterSquare("honghaier");
		Battle b = arena();
		// a dropping element (Shapers.checkBombCollision, type 2) at the left edge: its left
		// probe, 30 pixels off its centre, lies past the map
		ShaperDao dao = new ShaperDao();
		dao.w = dao.h = 40;
		dao.y = (short) (b.terrain.ground(20) - 60);
		Shaper s = new Shaper(dao, null, null);
		s.setAction(new ActionDropShaper(s));
		Thread drop = new Thread(() -> {
			while (s.getAction() != null) {
				s.getAction().doing();
			}
		});
		drop.setDaemon(true);
		drop.start();
		drop.join(10000);
		assertNull(s.getAction());
	}

	/**
	 * With the sword in hand, creates a dungeon room of the first pass (1101, 5 stamina) of the
	 * first land, whose battles are windless.
	 */
	private void dungeonRoom() throws Exception {
		wieldSword();
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_DUP);
		runUntil("the dungeon's rooms", () -> top() instanceof DupListView);
		settle();
		tap(top(), 20);
		runUntil("the new dungeon room", () -> top() instanceof DuplicateRoom);
		tap(1070, 199); // the room's pass: Easy, its first
		runUntil("the pass choice", () -> top() instanceof DuplicateSelect);
		settle();
		tap(629, 372);
		tap(616, 254);
		tap(top(), 20);
		RoomHandler rooms = HandlerManage.getRoomHandler();
		runUntil("pass 1101", () -> top() instanceof DuplicateRoom && rooms.joinRoom.pd != null && rooms.joinRoom.pd.id == 1101
				&& HandlerManage.getPveHandler().goods != null && !WaitingShow.isShowing);
		settle();
		windless();
	}

	@Test
	public void lostDungeonBattleWithoutThePassAward() throws Exception {
		enterSquare("baigujing");
		dungeonRoom();
		tap(top(), 20);
		battle();
		flyOut();
		runUntil("the result", () -> seek(BattleController.getInstance(), GameResultView.class) != null);
		UIEditor ue = seek(seek(BattleController.getInstance(), GameResultView.class), UIEditor.class);
		assertTrue(ue.getWidget(8).layer.isGray()); // Pass, the third award: a won dungeon battle's only
	}

	/**
	 * The skill bar of a role with the weapon in hand, the power and life skills learnt and potions
	 * in the bag: each skill used changes the battle.
	 */
	@Test
	public void skillBarFromTheRolesSkillsAndWeapon() throws Exception {
		enterSquare("xuanzang");
		session().role.skills.put(SkillModule.POWER_SKILL, 1);
		session().role.skills.put(SkillModule.HEAL_SKILL, 1);
		dungeonRoom();
		tap(top(), 20);
		Battle b = battle();
		EquipedSkills es = EquipedSkills.getInstance();
		assertTrue(es.isCureEnable());
		assertEquals(2, es.getWeaponSkillLeftCount()); // the Bronze Sword's quality
		assertTrue(find(es, 5).isEnabled() && find(es, 6).isEnabled());

		// the power skill: the shot hurts Fire Palm's 10 % more
		Fighter me = b.fighter(HeroRole.getInstance().getID()), t = b.fighter(enemy().getID());
		tap(find(es, 5));
		assertEquals(BattleModule.SKILL_POWER, es.getSelectedIndex());
		shootAt(b, enemy());
		runUntil("the power shot's damage", () -> enemy().getHp() < t.hpMax);
		int[] from = b.muzzle(me);
		Impact i = b.fly(from[0], from[1], (int) BattleView.getInstance().getPowerAttack().getLatestStrength(),
				HeroRole.getInstance().getShotAngle());
		int dist = BattleModule.distance(i.x - t.x, i.y - t.y);
		assertEquals(server.battle.hurt(me, t, dist, BattleModule.RADIUS_NORMAL, BattleModule.SKILL_POWER, false), t.hpMax - enemy().getHp());
		assertTrue(t.hpMax - enemy().getHp() > server.battle.hurt(me, t, dist, BattleModule.RADIUS_NORMAL, 0, false));

		// the monster's blow, then the life skill in place of a shot restores life (5/36)
		runUntil("the player's next turn", () -> b.round == 2 && BattleView.getInstance().getMonitor() instanceof SelfMonitor
				&& BattleView.getInstance().isShowPanel());
		int hurt = HeroRole.getInstance().getHp();
		assertTrue(hurt < me.hpMax);
		tap(find(es, 6));
		runUntil("the life restored", () -> HeroRole.getInstance().getHp() == Math.min(me.hpMax, hurt + 300));
		assertEquals(me.hp, HeroRole.getInstance().getHp());

		// the weapon skill: its bombs hurt, one use of two left
		runUntil("the player's third turn", () -> b.round == 3 && BattleView.getInstance().getMonitor() instanceof SelfMonitor
				&& BattleView.getInstance().isShowPanel());
		int before = enemy().getHp();
		tap(find(es, 1));
		assertEquals(1, es.getWeaponSkillLeftCount());
		shootAt(b, enemy());
		runUntil("the weapon shot's damage", () -> enemy().getHp() < before);
	}

	/** Runs last (the names' order): a dungeon battle goes back to the dungeon's room. */
	@Test
	public void trusteeshipInADungeon() throws Exception {
		enterSquare("tangseng");
		dungeonRoom();
		// the pass asks 5 stamina: refused with fewer, taken at the start
		session().role.tili = 4;
		tap(top(), 20);
		runUntil("the refusal", () -> shows("You have too little stamina for this pass"));
		session().role.tili = Role.TILI_MAX;
		tap(top(), 20);
		Battle b = battle();
		assertEquals(Role.TILI_MAX - 5, HeroData.getInstance().tili);
		// against the land's monster
		assertEquals("Stone Monkey", enemy().getName());
		assertTrue(enemy() instanceof MonsterFighter);

		// trusteeship with its uses (6/68), refused before the first shot, then turned on (6/65,
		// state 40): in its next turn the hero shoots by itself
		Button auto = BattleView.getInstance().getTopBtns().getTrusteeshipBtn();
		assertEquals(BattleModule.TRUSTEESHIP_COUNT, HeroRole.getInstance().getTrusteeshipCount());
		assertFalse(auto.isEnabled());
		shootAt(b, enemy());
		Fighter me = b.fighter(HeroRole.getInstance().getID());
		runUntil("the first shot", () -> me.shots == 1 && auto.isEnabled());
		tap(auto);
		runUntil("trusteeship", () -> HeroRole.getInstance().isTrusteeship());
		runUntil("the hero's own shot", () -> me.shots == 2);
		assertEquals(BattleModule.TRUSTEESHIP_COUNT - 1, HeroRole.getInstance().getTrusteeshipCount());

		// its blow through the fire wins; after the result and the flop, back in the room (BattleOver),
		// where the master goes on to the next pass
		RoomHandler rooms = HandlerManage.getRoomHandler();
		runUntil("the room's next pass", () -> GameController.getInstance().getCurrentController() == DuplicateController.getInstance()
				&& top() instanceof DuplicateRoom && room().passId == 1102 && rooms.joinRoom.passId == 1102);
		assertFalse(room().started);
	}
}
