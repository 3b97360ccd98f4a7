package gameserver;

import com.qq.engine.net.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): a new role's first time. A role created while
 * the system property gameserver.newhand is true has not had its first battle: it holds its bag's
 * weapon for it, its login is answered with option 2 (RoleModule) and followed by the match frame
 * of the newhand's first scene (map 1), which takes the client through its FirstTimeController
 * into the guided battle (game.battle.guide.BattleGuide); the client starts the second scene
 * itself (SceneSelection: 3/37 option 2, map 2). The guide's end (6/22, BattleModule) wins each
 * scene; after the last the weapon goes into the bag, and the role's first entry into the square
 * opens the square's guide to wear it (2/32).
 */
class NewhandModule implements GameServer.Module {

	static final int TASK = 2, ROOM = 3, ITEM = 8;
	/** The newhand's scenes, each its battle map (the client's SceneSelection and BattleGuide: 1 and 2). */
	static final short SCENES = 2;
	/** The battle mode of a scene (the client's WaitBattleView.MODE_NORMAL). */
	static final byte MODE = 1;
	/**
	 * The scenes' monsters, their art in the file store (rms 5) and where each scene's stand: within
	 * reach of the guide's shots (the first scene's from where the hero takes its clothes, the
	 * second's from its start); the guide shows them one by one, the second scene's first at once.
	 */
	static final String[] MONSTERS = { "Little Imp", "Imp Scout", "Imp Chief" };
	static final String ART = "xinshou";
	static final int[][] PLACES = { { 810, 880 }, { 640, 640, 640 } };
	/** Uses of the weapon skill that the second scene teaches (BattleGuide: the skill shown, then used). */
	static final byte WEAPON_SKILLS = 3;
	/** The square's guide that follows: wearing a weapon (the client's EquipWeaponGuide). */
	static final byte GUIDE_WEAPON = 2;

	private final GameServer server;
	/** Roles whose next entry into the square opens the square's guide. */
	private final HashSet<Role> guided = new HashSet<Role>();

	NewhandModule(GameServer server) {
		this.server = server;
	}

	/**
	 * Gives the new role the newhand's battles, its bag's first weapon that it may wear in hand and
	 * uses of the weapon skill.
	 */
	static void arm(Role r) {
		r.newhand = true;
		r.weaponSkills = WEAPON_SKILLS;
		for (Item item : r.bag) {
			if (item != null && item.slot() == Item.WEAPON && item.level <= r.level && r.worn[Item.WEAPON] == null) {
				r.bag[item.key] = null;
				r.wear(item);
			}
		}
	}

	@Override
	public void entered(Session s) {
		if (s.role.newhand) {
			scene(s, 1);
		}
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != ROOM) {
			return false;
		}
		if (in.getType() == 37 && in.getOption() == 2 && r.newhand) { // SceneSelection.reqNextScene
			short scene = in.decodeShort();
			if (scene >= 1 && scene <= SCENES) {
				scene(s, scene);
				return true;
			}
		} else if (in.getType() == 241 && guided.remove(r)) { // the square opens (CitySquare.init): its guide
			Packet p = new Packet(32); // TaskHandler.resStartGuide: no systems opened, the guide's key
			p.enter(GUIDE_WEAPON);
			s.push(TASK, p);
		}
		return false;
	}

	/**
	 * Starts the scene's battle: the role against its monsters. After the last scene's win the
	 * weapon goes into the bag (as ItemHandler.resUnloadEquioItems and resUpdateBagItems read it).
	 */
	private void scene(Session s, int scene) {
		Role r = s.role;
		List<Role> monsters = new ArrayList<Role>();
		for (int i = 0; i < PLACES[scene - 1].length; i++) {
			BattleModule.Monster m = new BattleModule.Monster(-(i + 1), MONSTERS[i], r.level, ART, scene == 1 || i > 0);
			m.x = PLACES[scene - 1][i];
			monsters.add(m);
		}
		server.battle.start(s, Arrays.asList(r), monsters, MODE, (short) scene, (win, left) -> {
			if (win && scene == SCENES) {
				r.newhand = false;
				Item weapon = r.takeOff(Item.WEAPON);
				if (weapon != null && r.addItem(weapon) != null) {
					Packet p = new Packet(17);
					p.setId(Item.WEAPON);
					s.push(ITEM, p);
					s.push(ITEM, ItemModule.changed(weapon));
					RoleUpdate.push(s, r, RoleUpdate.POWER);
				}
				guided.add(r);
			}
		});
	}
}
