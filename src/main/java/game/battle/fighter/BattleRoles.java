/*
 * Keeps one shared list of the fighters in the current battle and drives it each frame: doing
 * advances each role, toScreen maps positions to the screen, and the draw methods paint finished
 * corpses first and other roles after. initRoles fills the list from the room's player records and
 * marks enemies. setCurrentPlayerID hands the turn over and reorders the list. The query methods
 * search or filter the list for hit tests, dialogs, effects and game-over checks. destroy empties
 * the list and resets the turn so the same instance can host the next battle.
 */
package game.battle.fighter;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.action.fighter.ActionDropFighter;
import game.battle.action.fighter.ActionRoleDead;
import game.battle.action.fighter.ActionWaiting;
import game.battle.attack.HeroControl;
import game.battle.boss.boss.BossCommand;
import game.battle.boss.boss.BossRole;
import game.battle.map.BaseMap;

import java.util.ArrayList;

import xyj.data.role.HeroData;
import xyj.data.room.GamePlayerVo;

public class BattleRoles {

	/**
	 * Order matters: the draw and hit-test loops follow it, and setCurrentPlayerID moves the
	 * acting role to the end.
	 */
	private ArrayList<BattleFighter> roles;

	private boolean init;
	private HeroRole hero;

	private int currentPlayerID;

	private boolean drawYourturn;

	private BattleRoles() {
		roles = new ArrayList<BattleFighter>();
	}

	private static BattleRoles instance;

	/**
	 * Created lazily on the first call and then kept; destroy clears its contents rather than
	 * discarding it.
	 */
	public static BattleRoles getInstance() {
		if (instance == null) {
			instance = new BattleRoles();
		}
		return instance;
	}

	/**
	 * Unlike stop, this also releases animations and the fighters themselves and empties the list,
	 * so getHero returns null and the turn is -1 until initRoles runs again.
	 */
	public void destroy() {
		for (BattleFighter role : roles) {
			role.getRoleAnimi().destroy();
			if (role.getAction() != null) {
				role.getAction().clean();
			}
			role.destroy();
		}
		roles.clear();
		hero = null;
		currentPlayerID = -1;
		init = false;
	}

	public AssistantRole getAssistant() {
		for (BattleFighter role : roles) {
			if (role instanceof AssistantRole) {
				return (AssistantRole) role;
			}
		}
		return null;
	}

	/**
	 * Clears actions and effects but keeps every role in the list.
	 */
	public void stop() {
		for (BattleFighter role : roles) {
			role.getAction().clean();
			role.getRoleEffects().clear();
		}
	}

	public void addRole(BattleFighter role) {
		roles.add(role);
	}

	public HeroRole getHero() {
		return hero;
	}

	public void setHero(HeroRole hero) {
		this.hero = hero;
	}

	public void doing(float dt) {
		// Walks by index from the last role down, so the current player, which sits at the end, is
		// updated first.
		for (int i = roles.size() - 1; i >= 0; i--) {
			BattleFighter role = roles.get(i);
			role.doing(dt);
		}
	}

	public void toScreen(int mapoffX, int mapoffY) {
		for (BattleFighter role : roles) {
			role.toScreen(mapoffX, mapoffY);
		}
	}

	public void draw(Graphics g) {
		// Roles whose death animation has finished are painted first so other roles overlap them;
		// this pass ignores isNotDraw.
		for (BattleFighter role : roles) {
			if (role.isVisible() && role.isDeadOver())
				role.draw(g);
		}

		for (BattleFighter role : roles) {
			if (role.isVisible() && !role.isNotDraw() && !role.isDeadOver())
				role.draw(g);
		}
	}

	public void drawUpper(Graphics g) {
		// 尸体在最下层
		for (BattleFighter role : roles) {
			if (role.isVisible() && role.isDeadOver()) {
				role.drawUpper(g);
			}
		}

		for (BattleFighter role : roles) {
			if (role.isVisible() && !role.isDeadOver())
				role.drawUpper(g);

		}
	}

	public void drawDialog(Graphics g) {
		for (BattleFighter role : roles) {
			if (role.isVisible() && role.getDialog() != null) {
				role.getDialog().draw(g);
			}
		}
	}

	public void drawTopOffFullScreen(Graphics g) {
		for (BattleFighter role : roles) {
			if (role.isVisible() && !role.isDeadOver()) {
				role.drawTopOffFullScreen(g);
			}
		}
	}

	/** 当前由谁上场 */
	public int getCurrentPlayerID() {
		return currentPlayerID;
	}

	/** 轮到谁上场 */
	public void setCurrentPlayerID(int currentPlayerID) {
		// Leaving the hero's turn for another id resets the power bar: moving from the hero's id
		// to 7 calls initStrength, while setting the hero's id again does not.
		if (this.currentPlayerID == HeroRole.getInstance().getID()
				&& currentPlayerID != this.currentPlayerID) {
			// 初始化功力
			BattleView.getInstance().getPowerAttack().initStrength();
		}
		this.currentPlayerID = currentPlayerID;
		// Only a real id (-1 means none) reorders the list and raises the your-turn flag; the
		// death-action and touch resets after this block run either way.
		if (this.currentPlayerID != -1) {
			// A missing id yields null; it is kept out of the list so later loops never
			// dereference it.
			BattleFighter role = get(currentPlayerID);
			if (role instanceof HeroRole) {
				hero.setAngleScale();
			}
			// 当前角色移到末尾，最后绘制
			if (role != null) {
				this.roles.remove(role);
				this.roles.add(role);
			}
			this.drawYourturn = true;
		}
		// 死亡技能判定
		BattleView.getInstance().getDeadAction().init(currentPlayerID);
		// 移动地图初始化点击
		BattleView.getInstance().getPlayersTouch().init();
	}

	public BattleFighter getCurrentPlayer() {
		for (BattleFighter role : roles) {
			if (role.getID() == currentPlayerID) {
				return role;
			}
		}
		return null;
	}

	/**
	 * Returns the first role with the id and logs an error when none matches; getCurrentPlayer
	 * does the same search without logging.
	 */
	public BattleFighter get(int roleid) {
		for (BattleFighter role : roles) {
			if (role.getID() == roleid) {
				return role;
			}
		}
		Debug.e("BattleRoles.get: find none roleid = " + roleid);
		return null;
	}

	public BattleFighter getByMapID(byte id) {
		for (BattleFighter role : roles) {
			if (role.getMapID() == id) {
				return role;
			}
		}
		return null;
	}

	public boolean isInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}

	/**
	 * Returns the live list itself; changes made through it alter what is drawn and updated.
	 */
	public ArrayList<BattleFighter> getRoles() {
		return roles;
	}

	public ArrayList<PlayerRole> getPlayerRoles() {
		ArrayList<PlayerRole> prs = new ArrayList<PlayerRole>();
		for (BattleFighter role : roles) {
			if (!(role instanceof PlayerRole))
				continue;
			if (role.isDead())
				continue;
			prs.add((PlayerRole) role);
		}
		return prs;
	}

	/**
	 * Returns the first candidate, in list order, that still blocks shots and reports the point as
	 * a hit; null if none does.
	 */
	public BattleFighter checkAttacked(int x, int y,
			ArrayList<BattleFighter> temproles) {

		for (BattleFighter role : temproles) {
			if (this.checkBlockRole(role)) {
				if (role.isAttacked(x, y)) {
					Debug.w(
							"BattleRoles.x,y = " + role.getDrawX() + ","
									+ role.getY() + ", angle = "
									+ role.getAngle(), " x=" + x, " y=" + y);
					return role;
				}
			}
		}
		return null;
	}

	/**
	 * A role can be hit only if it is visible, not flagged isNotHurted, not dead and has a player
	 * record.
	 */
	public boolean checkBlockRole(BattleFighter role) {
		return role.isVisible() && !role.isNotHurted() && !role.isDead()
				&& role.getPlayer() != null;
	}

	public BattleFighter checkAttacked(int x, int y) {

		return checkAttacked(x, y, filter());
	}

	public ArrayList<BattleFighter> filter() {
		ICheckBattleRole check = new ICheckBattleRole() {
			@Override
			public boolean checkBattleRole(BattleFighter role) {
				return checkBlockRole(role);
			}
		};
		return filter(check);
	}

	public ArrayList<BattleFighter> filter(ICheckBattleRole check) {
		ArrayList<BattleFighter> arrayroles = new ArrayList<BattleFighter>();
		for (BattleFighter role : roles) {
			if (check.checkBattleRole(role)) {
				arrayroles.add(role);
			}
		}
		return arrayroles;
	}

	public int size() {
		return roles.size();
	}

	public boolean hasDialog() {
		for (BattleFighter role : roles) {
			if (role.getDialog() != null) {
				return true;
			}
		}
		return false;
	}

	public boolean hasBlockDialog() {
		for (BattleFighter role : roles) {
			if (role.getDialog() != null && role.getDialog().isBlock()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasEffect() {
		for (BattleFighter role : roles) {
			if (role.getRoleEffects().size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when every role's action allows interruption; an empty list gives true.
	 */
	public boolean canBreak() {
		for (BattleFighter role : roles) {
			if (!role.getAction().canDoOther()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only idle, living, visible roles with a player record start falling; setAction cleans their
	 * previous action first.
	 */
	public void dropRoles() {
		for (BattleFighter role : roles) {
			if (role.getAction().canDoOther() && !role.isDead()
					&& role.isVisible() && role.getPlayer() != null) {
				role.setAction(new ActionDropFighter(role));
			}
		}
	}

	public boolean isDrawYourturn() {
		return drawYourturn;
	}

	public void setDrawYourturn(boolean drawYourturn) {
		this.drawYourturn = drawYourturn;
	}

	/**
	 * Map ids below 20 count as one side and the rest as the other; a role counts unless it is
	 * dead with its death finished. Two living roles with ids 1 and 3 against one finished corpse
	 * at 21 give rightcount 0, so the battle is over.
	 */
	public boolean gameOver() {

		int leftcount = 0;
		int rightcount = 0;

		for (BattleFighter br : roles) {
			if (br.getMapID() < 20) {
				if (br.isDead() && br.isDeadOver()) {

				} else {
					leftcount++;
				}
			} else {
				if (br.isDead() && br.isDeadOver()) {

				} else {
					rightcount++;
				}
			}
		}
		return leftcount == 0 || rightcount == 0;
	}

	/**
	 * Scales length by the share of downloaded roles: 3 of 4 loaded with length 100 gives 3*100/4
	 * = 75. Needs a non-empty list, since integer division by zero throws.
	 */
	public int getDownloadedLength(int length) {
		int t = 0;
		for (BattleFighter role : roles) {
			if (role.isDownloaded()) {
				t++;
			}
		}
		return t * length / roles.size();
	}

	/** 检查角色是否死亡 */
	public void checkDead() {
		// Assistants are skipped; a visible, not-yet-dead role at hp 0 or below gets
		// ActionRoleDead.
		for (BattleFighter role : getRoles()) {
			if ((role instanceof AssistantRole)) {
				continue;
			} else if (role.isVisible() && role.getHp() <= 0
					&& !role.isDead()) {
				Debug.i("BattleRoles.CheckDead.hp = "
						+ role.getHp());
				role.setAction(new ActionRoleDead(role));
			}
		}
	}

	/** 初始化玩家 */
	public void initRoles(ArrayList<GamePlayerVo> players, BaseMap map) {
		// The record whose rid equals the logged-in hero's id becomes the HeroRole; an existing
		// HeroControl is reused and pointed at it.
		int heroid = HeroData.getInstance().id;
		BattleView battle = BattleView.getInstance();
		GamePlayerVo _p = null;
		for (GamePlayerVo player : players) {
			Debug.d("BattleRoles.initRoles:type = ", player.playerType,
					"  mapid=", player.mapID, "  name=", player.name,
					"  roleID=", player.rid);
			if(_p!=null){
				int rid = _p.rid;
				int currentRid = player.rid;
				
			}
			_p = player;
			if (player.rid == heroid) {
				hero = new HeroRole(map, player);
				if(battle.getHeroMove() == null){
					battle.setHeroMove(new HeroControl(BattleView.getInstance(),
							hero));
				}else{
					battle.getHeroMove().setRole(hero);
				}
				addRole(hero);
				hero.setAction(new ActionWaiting(hero));
				hero.setAngle(player.angle);
				hero.setDirect(player.direct);
				hero.setTrusteeshipBtn(battle.getTopBtns().getTrusteeshipBtn());
				hero.setFristShot(true);
			} else {
				// Types 0 and -1 are players, 1 to 3 monsters (bosses with blank names in battle
				// type 3), 4 floating roles; any other type is not added.
				if (player.playerType == 0
						|| player.playerType == -1) {
					final PlayerRole role = new PlayerRole(map, player);
					role.setAngle(player.angle);
					addRole(role);
					role.setAction(new ActionWaiting(role));
					role.setDirect(player.direct);
				} else if (player.playerType == 1
						|| player.playerType == 2
						|| player.playerType == 3) {
					if (BattleView.getBattleType() == 3) {
						player.name = "";
						BossRole role = new BossRole(map, player);
						addRole(role);
						role.setAction(new BossCommand(role));
						role.setDirect(player.direct);
					} else {
						final MonsterFighter role = new MonsterFighter(map,
								player);
						addRole(role);
						role.setAction(new ActionWaiting(role));
						role.setDirect(player.direct);
					}

				} else if (player.playerType == 4) {
					FloatRole role = new FloatRole(map, player);
					addRole(role);
					role.setDirect(player.direct);
				}
			}
		}
		// In battle type 3 every role, the hero included, is marked enemy; otherwise a role is an
		// enemy when its team differs from the hero's, which needs the hero among the players or
		// getHero returns null.
		if (BattleView.getBattleType() == 3) {
			for (BattleFighter role : getRoles()) {
				Debug.d("BattleRoles.initRoles: name = "
						+ role.getName() + ",teamid = " + role.getTeamID());
				role.setEnemy(true);
			}
		} else {
			final byte heroteamid = getHero().getTeamID();
			for (BattleFighter role : getRoles()) {
				Debug.d("BattleRoles.initRoles: name = "
						+ role.getName() + ",teamid = " + role.getTeamID());
				role.setEnemy(heroteamid != role.getTeamID());
			}
		}
		
	}
}
