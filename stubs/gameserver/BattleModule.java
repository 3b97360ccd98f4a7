package gameserver;

import com.qq.engine.net.Packet;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): battles. Each way into a battle (a room's
 * start, a tower floor, a leitai challenge, the newhand battle) calls start, which pushes the match
 * frame 3/4 that the client waits for (RoomHandler.resMatchRoom) and then plays the battle's turns
 * (module 5, read by BattleHandler) with the moves of the session's role; the stand-in plays the
 * roles that have no session.
 * <p>
 * Every shot is flown here as the client flies it (BombSkill: pixel steps, gravity, wind) over the
 * solid pixels of the map in the file store and the fighters' bodies; where it stops, the fighters
 * within its blast radius take damage from the shooter's attack and their defense. The skill bar
 * holds what the role has: uses of the weapon skill by the weapon in hand, of the power and life
 * skills by its learnt skills (Role.weaponSkills and the others), and the cure while it carries a
 * potion. A side whose fighters are all dead loses; the role gets experience, copper and honour,
 * more for a win (pushed as RoleUpdate), and after a room's battle cards to turn (the flop), whose
 * goods go into its bag when opened (6/30).
 * A guided battle of the newhand is played by the client alone, and ends when it says so (6/22).
 * The caller may hear the end (Result): whether the role won or left.
 */
class BattleModule implements GameServer.Module {

	static final int ROOM = 3, BATTLE = 5, PVE = 6;
	/** Room modes (xyj.data.room.RoomInfo): the arena and the dungeon. */
	static final byte MODE_ARENA = 0, MODE_DUNGEON = 2;
	/** The one battle map of the file store, for every map id: its file, atlas and shown name. */
	static final String MAP_FILE = "field.map", MAP_RES = "field", MAP_NAME = "Cloud Field";
	/**
	 * Flight: gravity and top speed per frame (xyj.data.room.GameFactor); wind is in tenths, which
	 * the client's meter shows in whole units rounded up (BattleView.paintWind): 0 to 3.
	 */
	static final short GRAVITY = 5, SPEED_MAX = 80;
	static final byte WIND_AMPLIFY = 20, WIND_MAX = 30;
	/** Fighters' bodies, their places on each side and the ground they stand on. */
	static final short BODY_W = 50, BODY_H = 90;
	static final short[] PLACES = { 260, 420, 580 };
	static final int ANGER_MAX = 100, ANGER_START = 50, ANGER_SHOT = 50, ANGER_HURT = 10;
	/** Blast radius of a normal shot (the client's fixed one), the weapon's and the anger's. */
	static final int RADIUS_NORMAL = 48, RADIUS_WEAPON = 56, RADIUS_ANGER = 80;
	/**
	 * Skill indexes of a shot (game.battle.attack.skill.EquipedSkills): the weapon's, anger, flying
	 * and power; and the life skill, used in place of a shot.
	 */
	static final byte SKILL_WEAPON = 1, SKILL_ANGER = 2, SKILL_FLY = 3, SKILL_POWER = 5, SKILL_HP = 6;
	/** Bombs of a shot with the weapon skill ("one attack more"), each as hurtful as a normal one. */
	static final int WEAPON_TIMES = 2;
	/** State 40 of a fighter: played by trusteeship (game.battle.task.StateTask). */
	static final byte STATE_TRUSTEESHIP = 40;
	static final int TRUSTEESHIP_COUNT = 3;
	/** The rounds a battle lasts; then the side with more life left wins. */
	static final short ROUNDS = 30;
	/** The weather of the second round: a column of fire (imgid 3), shots through it hurt more. */
	static final short FIRE = 3, FIRE_X = 760, FIRE_W = 80, FIRE_ROUND = 2;
	static final double FIRE_MULTI = 1.25;
	/** Milliseconds the stand-in's roles think before they shoot. */
	static final long THINK = 1500;

	private final GameServer server;
	final HashMap<Session, Battle> battles = new HashMap<Session, Battle>();
	/** The goods of the cards won and not yet opened, by role. */
	private final HashMap<Role, List<Item>> cards = new HashMap<Role, List<Item>>();
	private final Timer timer = new Timer("BattleModule", true);
	/** The winds and the cards' goods (a test's may be windless). */
	Random random = new Random();
	private short nextGameId = 1;

	BattleModule(GameServer server) {
		this.server = server;
	}

	/** One fighter of a battle: a role, on a side, where it stands. */
	static class Fighter {
		final Role role;
		/** The one who plays it, or null when the stand-in plays it. */
		final Session session;
		final byte mapId;
		final int side;
		int x, y;
		int hp, hpMax, anger;
		byte direct;
		boolean trusteeship;
		/** Shots left that trusteeship may play. */
		int trusteeships = TRUSTEESHIP_COUNT;
		/** Its shots so far: the stand-in's come closer with each. */
		int shots;
		/** Uses left of the weapon, power and life skills. */
		int weaponUses, powerUses, healUses;

		Fighter(Role role, Session session, int side, int index) {
			this.role = role;
			this.session = session;
			this.side = side;
			mapId = (byte) (side * 20 + index + 1);
			hp = hpMax = role.life();
			anger = ANGER_START;
			direct = (byte) (side == 0 ? 1 : 0);
			weaponUses = role.weaponSkills();
			powerUses = role.powerSkills();
			healUses = role.healSkills();
		}

		boolean alive() {
			return hp > 0;
		}
	}

	/**
	 * A foe that the client draws as a monster (xyj.data.room.GamePlayerVo type 2) from its art in
	 * the file store (rms 5), hidden until the battle shows it when hidden is set; it stands at x,
	 * or where its side's places are when x is 0.
	 */
	static class Monster extends Role {
		final String art;
		final boolean hidden;
		int x;

		Monster(int id, String name, int level, String art, boolean hidden) {
			this.id = id;
			this.name = name;
			this.level = (short) level;
			this.art = art;
			this.hidden = hidden;
		}
	}

	/** What the caller of start hears at the battle's end. */
	interface Result {
		/**
		 * @param win whether the session's role won
		 * @param left whether it left the battle before the end
		 */
		void ended(boolean win, boolean left);
	}

	/** Where a shot stopped, and whether it stopped at all inside the map. */
	static class Impact {
		int x, y;
		boolean bomb;
		/** Whether it flew through the fire. */
		boolean fire;
	}

	/** One battle: its fighters, whose turn it is, the wind, the map's solid pixels. */
	class Battle {
		final Session session;
		final short gameId, mapId;
		final byte mode;
		final ArrayList<Fighter> fighters = new ArrayList<Fighter>();
		final Terrain terrain;
		/** Told of the end, or null. */
		Result result;
		int turn = -1;
		short round;
		byte wind;
		boolean started, over, fire;
		Fighter current;

		Battle(Session session, short mapId, byte mode) throws IOException {
			this.session = session;
			this.gameId = nextGameId++;
			this.mapId = mapId;
			this.mode = mode;
			terrain = new Terrain(new File(server.files, "2"), new File(server.files, "20"));
		}

		Fighter fighter(int rid) {
			for (Fighter f : fighters) {
				if (f.role.id == rid) {
					return f;
				}
			}
			return null;
		}

		boolean sideAlive(int side) {
			for (Fighter f : fighters) {
				if (f.side == side && f.alive()) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Flies a shot as game.battle.attack.skill.base.BombSkill does: one pixel at a time
		 * towards the next frame's point, stopped by a solid pixel or a fighter's body; then
		 * gravity, and the wind gathered in tenths.
		 */
		Impact fly(int x, int y, int strength, int angle) {
			double rad = Math.toRadians(angle);
			int vt = SPEED_MAX * strength / 100;
			int vx = (int) (vt * Math.cos(rad));
			int vy = (int) (vt * Math.sin(rad));
			int gathered = WIND_AMPLIFY * vx;
			Impact impact = new Impact();
			for (int frame = 0; frame < 1000; frame++) {
				int dx = vx + x, dy = vy + y;
				while (x != dx || y != dy) {
					int ax = Math.abs(dx - x), ay = Math.abs(dy - y);
					if (ax > ay) {
						y += (dy - y) / ax;
						x += (dx - x) / ax;
					} else {
						x += (dx - x) / ay;
						y += (dy - y) / ay;
					}
					impact.fire |= fire && x >= FIRE_X && x <= FIRE_X + FIRE_W;
					if (terrain.solid(x, y) || body(x, y) != null) {
						impact.x = x;
						impact.y = y;
						impact.bomb = true;
						return impact;
					}
				}
				vy += GRAVITY;
				gathered += wind;
				vx = gathered / WIND_AMPLIFY;
				if (x < -100 || x > terrain.width + 100 || y > terrain.height + 100) {
					break;
				}
			}
			impact.x = x;
			impact.y = y;
			return impact;
		}

		/**
		 * Flies the shooter with its shot as game.battle.attack.skill.player.FlySkill does, without
		 * wind: its body stops on solid ground; past the map's sides or bottom it is out.
		 */
		Impact carry(int x, int y, int strength, int angle) {
			double rad = Math.toRadians(angle);
			int vt = SPEED_MAX * strength / 100;
			int vx = (int) (vt * Math.cos(rad));
			int vy = (int) (vt * Math.sin(rad));
			Impact impact = new Impact();
			boolean moved = false;
			for (int frame = 0; frame < 1000; frame++) {
				int dx = vx + x, dy = vy + y;
				while (x != dx || y != dy) {
					int ax = Math.abs(dx - x), ay = Math.abs(dy - y), nx, ny;
					if (ax > ay) {
						nx = x + (dx - x) / ax;
						ny = (dy - y) * (nx - x) / (dx - x) + y;
					} else {
						ny = y + (dy - y) / ay;
						nx = (dx - x) * (ny - y) / (dy - y) + x;
					}
					if (bodyBlocked(nx, ny)) {
						impact.x = x;
						impact.y = y;
						impact.bomb = moved; // stopped before it moved: fallen out, as the client says
						return impact;
					}
					moved = true;
					x = nx;
					y = ny;
					if (x < 4 || x >= terrain.width - 4 || y > terrain.height + 50) {
						return impact;
					}
				}
				vy += GRAVITY;
			}
			return impact;
		}

		/** Whether the edges of a body standing at the point touch solid ground. */
		boolean bodyBlocked(int x, int y) {
			int left = x - BODY_W / 2, top = y - BODY_H;
			for (int i = 0; i < BODY_W; i++) {
				if (terrain.solid(left + i, top) || terrain.solid(left + i, top + BODY_H)) {
					return true;
				}
			}
			for (int i = 0; i < BODY_H; i++) {
				if (terrain.solid(left, top + i) || terrain.solid(left + BODY_W, top + i)) {
					return true;
				}
			}
			return false;
		}

		/** The living fighter whose body holds the point (BattleFighter.isAttacked on flat ground). */
		Fighter body(int px, int py) {
			for (Fighter f : fighters) {
				int dx = px - f.x, dy = py - f.y;
				if (f.alive() && dx >= -BODY_W / 2 && dx < BODY_W / 2 && dy >= -BODY_H && dy < 0) {
					return f;
				}
			}
			return null;
		}

		/** The muzzle of a fighter facing its way (HeroAttackControl.shot on flat ground). */
		int[] muzzle(Fighter f) {
			double rad = Math.toRadians(f.direct == 0 ? -40 : 40);
			return new int[] { f.x + (int) (80 * Math.sin(rad)), f.y + (int) (-80 * Math.cos(rad)) };
		}

		/**
		 * The strength at which a shot from the muzzle at this angle stops nearest the point.
		 */
		int aim(int[] from, int angle, int tx, int ty) {
			int best = 50, bestMiss = Integer.MAX_VALUE;
			for (int strength = 10; strength <= 100; strength++) {
				Impact i = fly(from[0], from[1], strength, angle);
				int miss = Math.abs(i.x - tx) + Math.abs(i.y - ty);
				if (i.bomb && miss < bestMiss) {
					best = strength;
					bestMiss = miss;
				}
			}
			return best;
		}
	}

	/**
	 * The solid pixels of the map of the file store (game.battle.map.MapView.read, LayerVo.read):
	 * each solid layer's mask (rms 20, one bit a pixel, low bit first) placed at its offset.
	 */
	static class Terrain {
		int width, height;
		final ArrayList<int[]> offsets = new ArrayList<int[]>();
		final ArrayList<byte[][]> masks = new ArrayList<byte[][]>();

		Terrain(File maps, File masksDir) throws IOException {
			DataInputStream in = new DataInputStream(new FileInputStream(new File(maps, MAP_FILE)));
			try {
				in.readUTF();
				width = in.readShort();
				height = in.readShort();
				int count = in.readByte();
				for (int i = 0; i < count; i++) {
					String name = in.readUTF();
					in.readShort();
					in.readShort();
					short offY = in.readShort();
					in.readBoolean();
					if (in.readByte() != 0) {
						DataInputStream layer = new DataInputStream(new FileInputStream(new File(maps, name)));
						int w = layer.readShort(), h = layer.readShort();
						layer.close();
						byte[] bits = Files.readAllBytes(new File(masksDir, name + ".png").toPath());
						byte[][] rows = new byte[h][];
						int len = bits.length / h;
						for (int r = 0; r < h; r++) {
							rows[r] = Arrays.copyOfRange(bits, r * len, r * len + len);
						}
						offsets.add(new int[] { offY, w });
						masks.add(rows);
					}
				}
			} finally {
				in.close();
			}
		}

		boolean solid(int x, int y) {
			for (int i = 0; i < masks.size(); i++) {
				byte[][] rows = masks.get(i);
				int r = y - offsets.get(i)[0];
				if (r >= 0 && r < rows.length && x >= 0 && x < offsets.get(i)[1] && (rows[r][x >> 3] >> (x % 8) & 1) != 0) {
					return true;
				}
			}
			return false;
		}

		/** The top of the ground under x: where a fighter stands. */
		int ground(int x) {
			for (int y = 0; y < height; y++) {
				if (solid(x, y)) {
					return y;
				}
			}
			return height;
		}
	}

	/**
	 * Starts a battle for the session's role. team0 is its side (the role first), team1 the other
	 * side; mode is the room's (MODE_ARENA, MODE_DUNGEON, …) and mapId the map the match frame
	 * carries. Roles of other sessions' players are played by the stand-in, like those of the
	 * world.
	 */
	synchronized void start(Session s, List<Role> team0, List<Role> team1, byte mode, short mapId) {
		start(s, team0, team1, mode, mapId, null);
	}

	/**
	 * Starts a battle as above; at its end the result hears whether the session's role won or left.
	 */
	synchronized void start(Session s, List<Role> team0, List<Role> team1, byte mode, short mapId, Result result) {
		Battle b;
		try {
			b = new Battle(s, mapId, mode);
		} catch (IOException e) {
			GameServer.log("no battle map in the file store: " + e);
			Packet p = new Packet(4);
			p.setOption(1);
			p.enter("The battle map is missing");
			push(s, ROOM, p);
			return;
		}
		List<List<Role>> teams = new ArrayList<List<Role>>();
		teams.add(team0);
		teams.add(team1);
		for (int side = 0; side < 2; side++) {
			for (int i = 0; i < teams.get(side).size() && i < PLACES.length; i++) {
				Role r = teams.get(side).get(i);
				Fighter f = new Fighter(r, r == s.role ? s : null, side, i);
				f.x = r instanceof Monster && ((Monster) r).x > 0 ? ((Monster) r).x : side == 0 ? PLACES[i] : b.terrain.width - PLACES[i];
				f.y = b.terrain.ground(f.x);
				b.fighters.add(f);
			}
		}
		b.wind = (byte) (random.nextInt(2 * WIND_MAX + 1) - WIND_MAX);
		b.result = result;
		battles.put(s, b);
		GameServer.log("battle " + b.gameId + ": " + team0.size() + " against " + team1.size() + ", mode " + mode + ", map " + mapId);
		// the skill bar's uses, which the battle's loading reads (EquipedSkills.initRound)
		RoleUpdate.push(s, s.role, RoleUpdate.ADDSKILL | RoleUpdate.HPSKILL | RoleUpdate.POWERSKILL);
		push(s, ROOM, matchFrame(b));
		// the stand-in's roles have loaded at once (BattleHandler.resLoadPercent)
		for (Fighter f : b.fighters) {
			if (f.session == null) {
				Packet p = new Packet(16);
				p.setId(f.role.id);
				p.setOption(100);
				push(s, BATTLE, p);
			}
		}
	}

	/** The match frame 3/4 (RoomHandler.resMatchRoom). */
	private Packet matchFrame(Battle b) {
		Packet p = new Packet(4);
		p.enter(b.gameId);
		p.enter(b.mapId);
		p.enter((byte) b.fighters.size());
		for (Fighter f : b.fighters) {
			writePlayer(p, f);
		}
		p.enter((byte) 0); // no elements
		p.enter(GRAVITY);
		p.enter(SPEED_MAX);
		p.enter(WIND_AMPLIFY);
		p.enter(b.wind);
		p.enter(false); // no hole mode
		p.enter(MAP_FILE);
		p.enter((byte) 1);
		p.enter(MAP_RES);
		p.enter(ROUNDS);
		boolean dungeon = b.mode == MODE_DUNGEON;
		p.enter(dungeon ? "Defeat every enemy" : "Defeat the other side");
		p.enter(dungeon ? "Clear the pass!" : "Fight!");
		p.enter(false); // the camera visits the fighters
		p.enter("The field of the clouds: flat ground, open sky");
		p.enter(true); // wind shown
		p.enter(MAP_NAME);
		p.enter("Hold the attack button longer to shoot farther; mind the wind");
		return p;
	}

	/** One fighter as xyj.data.room.GamePlayerVo reads it: a player with its weapon and anger shots. */
	private void writePlayer(Packet p, Fighter f) {
		Role r = f.role;
		p.enter(r.id);
		p.enter(r.level);
		p.enter(f.mapId);
		p.enter((short) f.x);
		p.enter((short) f.y);
		p.enter(f.direct);
		p.enter(r.name);
		p.enter(r.gender);
		p.enter(f.hp);
		p.enter(f.hpMax);
		p.enter((short) f.anger);
		p.enter((short) ANGER_MAX);
		Monster m = r instanceof Monster ? (Monster) r : null;
		p.enter(m != null && m.hidden);
		p.enter((short) 0); // angle of the ground
		p.enter((byte) (m == null ? 0 : 2)); // a player or a monster
		p.enter(BODY_W);
		p.enter(BODY_H);
		if (m != null) {
			// its art at scale 1.0, one action for all it does, its life shown
			p.enter((byte) 1);
			p.enter(m.art);
			p.enter((byte) 10);
			p.enter((byte) 0);
			p.enter(true);
			p.enter((short) 0);
			p.enter((byte) 0);
			p.enter(false);
			return;
		}
		r.writeEquip(p);
		// game.data.PlayerData: the weapon's shot, then the anger shot (type 1: a parabola)
		p.enter((byte) 1);
		p.enter("bomb_normal");
		p.enter(false);
		p.enter("blast_normal");
		p.enter("");
		p.enter((byte) RADIUS_WEAPON);
		p.enter((byte) 1);
		p.enter("bomb_anger");
		p.enter(false);
		p.enter("blast_anger");
		p.enter("");
		p.enter((byte) RADIUS_ANGER);
		p.enter((byte) 1); // the hole and vein images of bomb 1
		p.enter(false); // fires, not throws
		p.enter(r.fighting());
	}

	@Override
	public synchronized boolean handle(Session s, Packet in) {
		Battle b = battles.get(s);
		int key = GameServer.Module.key(in);
		if (key == (PVE << 8 | 30)) { // GameFlop.flopOver: the cards' goods, sold for copper
			open(s);
			return true;
		}
		if (key == (PVE << 8 | 22)) { // GuideMonitor: the guided battle's foes fell by the client's own hand
			if (b != null && !b.over) {
				for (Fighter f : b.fighters) {
					if (f.side == 1) {
						f.hp = 0;
					}
				}
				finish(b);
			}
			return true;
		}
		if (b == null || (in.getModule() != BATTLE && key != (PVE << 8 | 65))) {
			return false;
		}
		Fighter me = b.fighter(s.role.id);
		switch (key) {
		case BATTLE << 8 | 9: // WaitBattleView: load progress; at 100 the battle begins
			if (in.getOption() >= 100 && !b.started) {
				b.started = true;
				begin(b);
			}
			return true;
		case BATTLE << 8 | 1: // PlayerRole.sendPositionToServer: where the role walked
			in.decodeByte();
			int count = in.decodeByte();
			for (int i = 0; i < count; i++) {
				in.decodeShort();
				in.decodeShort();
				me.x = in.decodeShort();
				me.y = in.decodeShort();
				in.decodeShort();
				in.decodeShort();
				in.decodeShort();
				if (in.decodeBoolean()) {
					int revise = in.decodeByte();
					for (int j = 0; j < revise; j++) {
						in.decodeByte();
					}
				}
			}
			me.direct = in.getOption();
			return true;
		case BATTLE << 8 | 7: // HeroAttackControl.shot
			if (b.current == me && !b.over) {
				byte skill = in.getOption();
				short bx = in.decodeShort(), by = in.decodeShort();
				byte strength = in.decodeByte();
				short angle = in.decodeShort();
				me.direct = (byte) (in.decodeBoolean() ? 1 : 0);
				if (me.trusteeship && --me.trusteeships <= 0) {
					me.trusteeship = false; // the client counts the shots down alike (HeroAttackControl.shot)
				}
				shot(b, me, skill, bx, by, strength, angle);
			}
			return true;
		case BATTLE << 8 | 244: // EquipedSkills.useSkill: seen by the others (5/245); the life skill ends the turn
			if (in.getOption() == SKILL_HP && b.current == me && !b.over) {
				heal(b, me);
			}
			return true;
		case BATTLE << 8 | 23: // the turn given up or timed out
			if (b.current == me && !b.over) {
				endTurn(b);
			}
			return true;
		case BATTLE << 8 | 25: // FlySkill: flown out of the map, as the stand-in found at the shot
			return true;
		case BATTLE << 8 | 238: // BattleOver: the battle left; it ends with nothing won
			if (!b.over) {
				b.over = true;
				GameServer.log("battle " + b.gameId + " left by " + s.role.name);
				if (b.result != null) {
					b.result.ended(false, true);
				}
			}
			battles.remove(s);
			return true;
		case PVE << 8 | 65: // BattleTopBtns: trusteeship on (0) or off (1)
			trusteeship(b, me, in.decodeByte() == 0);
			return true;
		}
		return false;
	}

	/** Everyone has loaded: the equipped skills, the wind, then the first turn. */
	private void begin(Battle b) {
		boolean potion = false;
		for (Item item : b.session.role.bag) {
			potion |= item != null && item.usable && item.stamina == 0;
		}
		Packet p = new Packet(225); // EquipedSkillTask: normal, anger, fly, cure while the role carries a potion
		p.enter(true);
		p.enter(true);
		p.enter(true);
		p.enter(potion);
		push(b.session, BATTLE, p);
		if (b.mode == MODE_DUNGEON) {
			Packet t = new Packet(68); // PveHandler.resTrusteeshipTask: the shots trusteeship may play
			t.enter(b.fighter(b.session.role.id).trusteeships);
			push(b.session, PVE, t);
		}
		nextTurn(b);
	}

	/** The next living fighter's turn (5/242); the stand-in's roles shoot after a while. */
	private void nextTurn(final Battle b) {
		int n = b.fighters.size();
		Fighter next = null;
		// sides take turns: the fighters of both in the order of their places
		for (int i = 1; i <= n && next == null; i++) {
			int t = b.turn + i;
			if (t == n) {
				b.round++;
			}
			Fighter f = b.fighters.get(order(b, t % n));
			b.turn = t % n;
			if (f.alive()) {
				next = f;
			}
		}
		if (b.round == 0) {
			b.round = 1;
		}
		if (b.round > ROUNDS) {
			finish(b);
			return;
		}
		b.current = next;
		if (b.round == FIRE_ROUND && !b.fire) {
			b.fire = true;
			Packet f = new Packet(33); // WeatherTask: xyj.data.room.ShaperDao of a weather (type 8)
			f.enter((short) 1);
			f.enter(FIRE);
			f.enter(FIRE_X);
			f.enter((short) 0);
			f.enter(FIRE_W);
			f.enter((short) b.terrain.height);
			f.enter((byte) 8);
			f.enter(true); // animated
			f.enter(true);
			f.enter((byte) 0); // burning all along
			f.enter((byte) 1);
			f.enter(String.valueOf(FIRE));
			push(b.session, BATTLE, f);
		}
		Packet w = new Packet(32); // WindTask
		b.wind = (byte) (random.nextInt(2 * WIND_MAX + 1) - WIND_MAX);
		w.setOption(b.wind);
		push(b.session, BATTLE, w);
		Packet p = new Packet(242);
		p.setId(next.role.id);
		p.enter(b.round);
		// game.data.RoundInfo: one shot of one bomb, the weapon skill's of WEAPON_TIMES; flying
		// allowed; the power skill (its level, the bar's icon) and the life skill while uses are left
		p.enter((byte) 1);
		p.enter((byte) WEAPON_TIMES);
		p.enter((byte) 1);
		p.enter((byte) 1);
		p.enter((byte) 0);
		p.enter((byte) 0);
		p.enter(true);
		p.enter(next.powerUses > 0 ? next.role.powerSkills() : 0);
		p.enter(next.healUses > 0);
		push(b.session, BATTLE, p);
		if (next.session == null) {
			final Fighter f = next;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					play(b, f);
				}
			}, THINK);
		}
	}

	/** Turn t of the order: the fighters of the sides by turns, in the order of their places. */
	private static int order(Battle b, int t) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int place = 1; place <= PLACES.length; place++) {
			for (int side = 0; side < 2; side++) {
				for (int j = 0; j < b.fighters.size(); j++) {
					if (b.fighters.get(j).mapId == side * 20 + place) {
						list.add(j);
					}
				}
			}
		}
		return list.get(t);
	}

	/**
	 * The stand-in's shot for a fighter without a player (a monster's blow, see strike): at the
	 * nearest living enemy, 45 degrees up its way, short of it at first and closer with every shot;
	 * with full anger, the anger shot.
	 */
	private synchronized void play(Battle b, Fighter f) {
		if (b.over || b.current != f || battles.get(b.session) != b || f.session != null) {
			return;
		}
		Fighter target = null;
		for (Fighter e : b.fighters) {
			if (e.side != f.side && e.alive() && (target == null || Math.abs(e.x - f.x) < Math.abs(target.x - f.x))) {
				target = e;
			}
		}
		f.direct = (byte) (target.x > f.x ? 1 : 0);
		if (f.role instanceof Monster) {
			strike(b, f, target);
			return;
		}
		int angle = f.direct == 1 ? -45 : 225;
		int[] from = b.muzzle(f);
		int miss = Math.max(0, 240 - 80 * (f.shots + 1));
		int tx = target.x + (f.direct == 1 ? -miss : miss);
		int strength = b.aim(from, angle, tx, b.terrain.ground(tx));
		int skill = f.anger >= ANGER_MAX ? SKILL_ANGER : 0;
		Packet p = new Packet(8); // BattleHandler.resSendBombNotice: the shot as the client flies it
		p.setId(f.role.id);
		p.setOption(skill);
		p.enter((short) from[0]);
		p.enter((short) from[1]);
		p.enter((byte) strength);
		p.enter((short) angle);
		p.enter(f.direct == 1);
		p.enter(false);
		push(b.session, BATTLE, p);
		shot(b, f, skill, from[0], from[1], strength, angle);
	}

	/**
	 * A fighter's shot: flown over the map; the fighters within the blast take damage (5/227,
	 * 5/243), the dead fall (5/247), then the next turn or the end. A flying shot carries the
	 * shooter where it lands, or out of the map, where it dies.
	 */
	private void shot(Battle b, Fighter f, int skill, int bx, int by, int strength, int angle) {
		f.shots++;
		ArrayList<Fighter> hurt = new ArrayList<Fighter>();
		int[] hurts = new int[b.fighters.size()];
		if (skill == SKILL_FLY) {
			Impact i = b.carry(bx, by, strength, angle);
			if (i.bomb) {
				f.x = i.x;
				f.y = b.terrain.ground(i.x);
			} else {
				f.hp = 0;
			}
			GameServer.log("battle " + b.gameId + ": " + f.role.name + " flies " + strength + " at " + angle
					+ (i.bomb ? " to " + f.x + "," + f.y : " out of the map"));
			report(b, hurt, hurts);
			advance(b);
			return;
		}
		if (skill == SKILL_WEAPON && f.weaponUses-- <= 0 || skill == SKILL_POWER && f.powerUses-- <= 0) {
			skill = 0; // none left: a normal shot
		}
		Impact i = b.fly(bx, by, strength, angle);
		int radius = skill == SKILL_ANGER ? RADIUS_ANGER : skill == SKILL_WEAPON ? RADIUS_WEAPON : RADIUS_NORMAL;
		for (Fighter d : i.bomb ? b.fighters : new ArrayList<Fighter>()) {
			int dist = distance(i.x - d.x, i.y - d.y);
			if (d.alive() && dist <= radius) {
				hurts[hurt.size()] = hurt(f, d, dist, radius, skill, i.fire);
				hurt.add(d);
			}
		}
		GameServer.log("battle " + b.gameId + ": " + f.role.name + " shoots " + strength + " at " + angle + " to " + i.x + "," + i.y
				+ (i.bomb ? "" : " (out)") + (i.fire ? " through the fire" : "") + ", " + hurt.size() + " hit");
		f.anger = skill == SKILL_ANGER ? 0 : Math.min(ANGER_MAX, f.anger + ANGER_SHOT);
		report(b, hurt, hurts);
		advance(b);
	}

	/**
	 * What a shot does to a fighter at this distance from where it stopped: a share of the
	 * fighter's life, the attack against the defense, less at the blast's edge; twice with anger,
	 * once a bomb of the weapon skill, the power skill's effect in percent more, more through the
	 * fire.
	 */
	int hurt(Fighter f, Fighter d, int dist, int radius, int skill, boolean fire) {
		double share = 0.7 * f.role.attack() / (f.role.attack() + d.role.defense());
		return (int) (d.hpMax * share * (1 - 0.5 * dist / radius) * (skill == SKILL_ANGER ? 2 : 1)
				* (skill == SKILL_WEAPON ? WEAPON_TIMES : 1) * (skill == SKILL_POWER ? 1 + effect(f.role, SkillModule.POWER_SKILL) / 100.0 : 1)
				* (fire ? FIRE_MULTI : 1));
	}

	/** The effect of the role's level of the world's skill of this index (SkillModule.Skill.step a level). */
	private int effect(Role r, int index) {
		for (SkillModule.Skill sk : server.world.skills) {
			if (sk.index == index) {
				return sk.step * r.skills.getOrDefault(index, 0);
			}
		}
		return 0;
	}

	/**
	 * The life skill in place of the fighter's shot: the skill's effect restored, up to its full
	 * life (5/36, RolePlusHpTask), then the next turn.
	 */
	private void heal(Battle b, Fighter f) {
		int hp = f.healUses-- > 0 ? Math.min(f.hpMax - f.hp, effect(f.role, SkillModule.HEAL_SKILL)) : 0;
		f.hp += hp;
		Packet p = new Packet(36);
		p.setId(f.role.id);
		p.enter((short) hp);
		push(b.session, BATTLE, p);
		GameServer.log("battle " + b.gameId + ": " + f.role.name + " heals " + hp);
		nextTurn(b);
	}

	/**
	 * A monster's turn: it strikes the nearest foe where it stands (6/3, PveHandler.resNpcAttack:
	 * the client shows the blow) for a share of the foe's life, by attack and defense.
	 */
	private void strike(Battle b, Fighter f, Fighter target) {
		f.shots++;
		int hurt = (int) (target.hpMax * 0.35 * f.role.attack() / (f.role.attack() + target.role.defense()));
		target.hp = Math.max(0, target.hp - hurt);
		Packet p = new Packet(3);
		p.setId(f.role.id);
		p.setOption(1); // one blow
		p.enter(false);
		p.enter(f.mapId);
		p.enter(target.mapId);
		p.enter((short) hurt);
		p.enter((byte) 0);
		push(b.session, PVE, p);
		GameServer.log("battle " + b.gameId + ": " + f.role.name + " strikes " + target.role.name + " for " + hurt);
		report(b, new ArrayList<Fighter>(), null);
		advance(b);
	}

	/**
	 * The distance from the point to a body (game.battle.utils.Rectangle2D.minDistance: from
	 * inside, to the nearest edge).
	 */
	static int distance(int px, int py) {
		int x1 = -BODY_W / 2, y1 = -BODY_H, x2 = BODY_W / 2, y2 = 0;
		boolean inX = px >= x1 && px <= x2, inY = py >= y1 && py <= y2;
		if (inX && inY) {
			return Math.min(Math.min(px - x1, x2 - px), Math.min(py - y1, y2 - py));
		} else if (inY) {
			return Math.min(Math.abs(px - x1), Math.abs(px - x2));
		} else if (inX) {
			return Math.min(Math.abs(py - y1), Math.abs(py - y2));
		}
		int cx = px < x1 ? x1 : x2, cy = py < y1 ? y1 : y2;
		return (int) Math.sqrt((px - cx) * (px - cx) + (py - cy) * (py - cy));
	}

	/** The damage of a shot (5/227), everyone's life and anger after it (5/243), the dead (5/247). */
	private void report(Battle b, List<Fighter> hurt, int[] hurts) {
		if (hurt.size() > 0) {
			Packet show = new Packet(227); // DamageShowTask
			show.setOption(hurt.size());
			for (int k = 0; k < hurt.size(); k++) {
				Fighter d = hurt.get(k);
				d.hp = Math.max(0, d.hp - hurts[k]);
				d.anger = Math.min(ANGER_MAX, d.anger + ANGER_HURT);
				show.enter(d.mapId);
				show.enter(hurts[k]);
				show.enter((byte) 0); // no critical hit
				show.enter(false);
			}
			push(b.session, BATTLE, show);
		}
		Packet p = new Packet(243); // DoDamageTask
		p.enter((byte) b.fighters.size());
		for (Fighter d : b.fighters) {
			p.enter(d.role.id);
			p.enter(d.hp);
		}
		p.enter((byte) b.fighters.size());
		for (Fighter d : b.fighters) {
			p.enter(d.role.id);
			p.enter((short) d.anger);
		}
		push(b.session, BATTLE, p);
		for (Fighter d : b.fighters) {
			if (!d.alive()) {
				push(b.session, BATTLE, new Packet(247)); // CheckDead
				break;
			}
		}
	}

	/** After a turn: the end if a side has fallen, else the next turn. */
	private void advance(Battle b) {
		if (!b.sideAlive(0) || !b.sideAlive(1)) {
			finish(b);
		} else {
			nextTurn(b);
		}
	}

	private void endTurn(Battle b) {
		Packet p = new Packet(243);
		p.enter((byte) 0);
		p.enter((byte) 0);
		push(b.session, BATTLE, p);
		nextTurn(b);
	}

	/**
	 * The end (5/255 GameOverData): the side with living fighters wins (after the last round, the
	 * side with more life), each of its roles counting the win. The player's role earns experience,
	 * copper and honour (its reputation), more for a win, pushed as they changed, and after a room's
	 * battle cards to turn.
	 */
	private void finish(Battle b) {
		b.over = true;
		Fighter me = b.fighter(b.session.role.id);
		int life0 = 0, life1 = 0;
		for (Fighter f : b.fighters) {
			if (f.side == 0) {
				life0 += f.hp;
			} else {
				life1 += f.hp;
			}
		}
		boolean win = (me.side == 0 ? life0 > life1 : life1 > life0) && b.sideAlive(me.side);
		for (Fighter f : b.fighters) {
			if ((f.side == me.side) == win) {
				f.role.wins++;
			}
		}
		Role r = me.role;
		short exp = (short) (win ? 40 * r.level : 10 * r.level);
		short copper = (short) (win ? 200 : 50);
		short honor = (short) (win ? 10 : 2);
		short extraExp = (short) (b.mode == MODE_DUNGEON ? exp / 2 : 0);
		int bits = RoleUpdate.gainExp(r, exp + extraExp) | RoleUpdate.COPPER | RoleUpdate.PRESTIGE;
		r.copper += copper;
		r.shengwang += honor;
		ArrayList<Item> won = new ArrayList<Item>();
		// cards only after a room's battle: the client's flop after the others reads a dungeon
		// room's pass (GameResultView.close)
		int count = b.mode == MODE_ARENA || b.mode == MODE_DUNGEON ? win ? 2 : 1 : 0;
		for (int i = 0; i < count; i++) {
			won.add(server.world.item(server.world.flopGoods[random.nextInt(server.world.flopGoods.length)], 1 + random.nextInt(3)));
		}
		cards.put(r, won);
		Packet p = new Packet(255);
		p.setOption(0); // with the flop
		p.enter(win);
		p.enter(exp);
		p.enter(extraExp);
		p.enter(copper);
		p.enter((short) 0);
		p.enter(honor);
		p.enter((short) 0);
		// the awards earned, of which GameResultView shows four: the win, survival, the pass (a
		// dungeon battle won), a full life; two more unused
		p.enter(win);
		p.enter(me.alive());
		p.enter(b.mode == MODE_DUNGEON && win);
		p.enter(me.hp == me.hpMax);
		p.enter(false);
		p.enter(false);
		p.enter((byte) won.size());
		for (Item c : won) {
			c.write(p);
		}
		push(b.session, BATTLE, p);
		RoleUpdate.push(b.session, r, bits);
		GameServer.log("battle " + b.gameId + " over: " + r.name + (win ? " wins" : " loses"));
		if (b.result != null) {
			b.result.ended(win, false);
		}
	}

	/** 6/30: the cards of the last battle opened: their goods go into the bag (8/33). */
	private void open(Session s) {
		List<Item> won = cards.remove(s.role);
		if (won != null) {
			ArrayList<Item> added = new ArrayList<Item>();
			for (Item c : won) {
				Item item = s.role.addItem(c);
				if (item != null) {
					added.add(item);
				}
			}
			s.push(ItemModule.ITEM, ItemModule.changed(added.toArray(new Item[0])));
		}
		Battle b = battles.get(s);
		if (b != null && b.over) {
			battles.remove(s);
		}
	}

	/**
	 * 6/65: trusteeship on or off for the player's role while it has shots of it left (state 40,
	 * 5/248 or 5/246), in which the client shoots by itself (ActionAutoAttack). 6/68 tells the shots
	 * left.
	 */
	private void trusteeship(Battle b, Fighter me, boolean on) {
		if (on && (me.trusteeships <= 0 || me.trusteeship)) {
			return;
		}
		me.trusteeship = on;
		GameServer.log("battle " + b.gameId + ": trusteeship " + (on ? "on" : "off") + ", " + me.trusteeships + " shots left");
		Packet p = new Packet(on ? 248 : 246);
		p.setId(me.role.id);
		p.setOption(STATE_TRUSTEESHIP);
		push(b.session, BATTLE, p);
		Packet t = new Packet(68);
		t.enter(me.trusteeships);
		push(b.session, PVE, t);
	}

	/** Sends a frame of the module to the session unasked. */
	private static void push(Session s, int module, Packet p) {
		Packet head = new Packet();
		head.setModule(module);
		s.send(head, p);
	}
}
