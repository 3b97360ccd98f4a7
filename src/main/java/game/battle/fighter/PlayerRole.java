/*
 * Turns a player record (GamePlayerVo) into a battle fighter whose hp, anger, ids and size are
 * read from and written to that record. The constructor builds the hero and show animations and
 * registers the show animation with ViewControll. initDownload queues weapon, anger and bomb-image
 * assets in DoingManager, isDownloaded polls them, and destroy releases them. initPositionData
 * sets a baseline position and angle. addPositionData then stores a PositionData entry each time
 * position or angle changes, and sendPositionToServer sends the pending list through the battle
 * handler and empties it.
 */
package game.battle.fighter;

import com.qq.engine.drawing.Point;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.action.fighter.ActionWaiting;
import game.battle.map.BaseMap;
import game.battle.ui.ViewControll;
import game.data.PositionData;

import java.util.ArrayList;

import xyj.data.role.avatar.SmallAvatar;
import xyj.data.room.GamePlayerVo;
import xyj.game.commonui.res.CommonImages;
import xyj.game.resource.roleanimi.HeroAnimi;
import xyj.game.resource.show.RoleShowAnimi;
import xyj.net.handler.HandlerManage;
import xyj.resource.animi.AnimiActor;
import xyj.resource.avatar.AvatarArray;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

public class PlayerRole extends BattleFighter {

	/**
	 * Every stat getter reads this record and every stat setter writes into it, so changes show
	 * wherever the same record is held.
	 */
	protected GamePlayerVo player;
	/** 玩家 的位置数据，管理器 **/
	private ArrayList<PositionData> positions = new ArrayList<PositionData>();
	/** 怒气动画 **/
	private AnimiActor apAngerFull;
	/** 开始前 倒计时动画 **/
	protected int timeLeft;
	/**
	 * Countdown centre and scale are reset in initPositionData; setCountdownScale changes only the
	 * scale.
	 */
	protected int countdownX;
	protected float countdownScale;
	/** 行动X坐标 **/
	protected int yourturnX;
	/** 你的回合动画步骤 **/
	protected int yourturnDick;
	/**
	 * Reset to 0 together with yourturnDick in initPositionData.
	 */
	protected int yourturnStep;

	/**
	 * Last recorded position, compared in addPositionData; it is null after clearPositionData, and
	 * addPositionData dereferences it, so initPositionData must run again first.
	 */
	private Point oldPosition;
	private int oldAngle;
	/**
	 * Passed unchanged to reqMove with each batch of positions.
	 */
	private boolean forwardPositionData;
	/**
	 * When set through initShifaAnimiPlayer, it is stepped and drawn over the role on every
	 * drawRoleAnimi call.
	 */
	private AnimiActor shifaPlayer;

	// 增加武器动画， 炸弹动画
	public DownloadAnimiInfo daWeapon, daWeaponTail;
	public DownloadAnimiInfo daAnger, daAngerTail;
	public DownloadAnimiInfo daWeaponEffect;
	public DownloadAnimiInfo daAngerEffect;
	/**
	 * Named from player.bomb; getImgBombHole and getImgBombVein return their images.
	 */
	private DownloadImage diBombHole, diBombVein;

	private RoleShowAnimi roleShowAnimi;

	/**
	 * Starts at the record's x and y, visible unless the record is hidden, and takes its angle
	 * from the average over roleMotion.
	 */
	public PlayerRole(BaseMap map, GamePlayerVo player) {
		super(map, player.x, player.y, true);
		apAngerFull = AnimiActor.create(BattleRes.animiAngerFull);
		apAngerFull.setDuration(1);

		this.player = player;
		this.visible = !player.hide;

		roleAnimi = new HeroAnimi(player.gender, (byte) 0, player.equip,
				player.throwOrFire);
		roleShowAnimi = RoleShowAnimi.create(player.gender, (byte) 0,
				player.equip);
		roleShowAnimi.showPet(false);
		// Adding the show animation to ViewControll puts it in that UI tree as soon as the fighter
		// exists.
		ViewControll.getInstance().addChild(roleShowAnimi);
		setAction(new ActionWaiting(this));
		int avgangle = roleMotion.averageAngle();
		setAngle(avgangle);
		// The drawn hp starts equal to the real hp.
		drawHp = player.hp;
		// A record with zero or negative hp creates a fighter that is already dead, with the death
		// also marked over.
		if (this.getHp() <= 0) {
			this.setDead(true);
			this.setDeadOver(true);
		}
	}

	@Override
	public void initDownload() {
		// Each asset name is a playerData field plus ".ani2", queued in DoingManager for loading.
		daWeapon = new DownloadAnimiInfo((byte) 8,
				player.playerData.weaponBomb + ".ani2");
		daWeaponEffect = new DownloadAnimiInfo((byte) 8,
				player.playerData.weaponExplosion + ".ani2");
		DoingManager.getInstance().put(daWeapon);
		DoingManager.getInstance().put(daWeaponEffect);

		// A tail asset is created only when its name is non-empty, so daWeaponTail and daAngerTail
		// may stay null; isDownloaded and destroy check for that.
		if (!player.playerData.weaponTail.equals("")) {
			daWeaponTail = new DownloadAnimiInfo((byte) 8,
					player.playerData.weaponTail + ".ani2");
			DoingManager.getInstance().put(daWeaponTail);
		}

		daAnger = new DownloadAnimiInfo((byte) 8,
				player.playerData.angerBomb + ".ani2");
		daAngerEffect = new DownloadAnimiInfo((byte) 8,
				player.playerData.angerExplosion + ".ani2");
		DoingManager.getInstance().put(daAnger);
		DoingManager.getInstance().put(daAngerEffect);

		if (!player.playerData.angerTail.equals("")) {
			daAngerTail = new DownloadAnimiInfo((byte) 8,
					player.playerData.angerTail + ".ani2");
			DoingManager.getInstance().put(daAngerTail);
		}

		diBombHole = new DownloadImage(
				(byte) 15,
				""
						+ player.bomb  + "_hole.png");
		diBombVein = new DownloadImage(
				(byte) 15,
				""
						+ player.bomb  + "_vein.png");
		DoingManager.getInstance().put(diBombHole);
		DoingManager.getInstance().put(diBombVein);
	}

	@Override
	public boolean isDownloaded() {
		// An absent tail counts as downloaded; every other asset must report done. The non-tail
		// fields are used without null checks, so initDownload must run first.
		boolean w = true;
		if (daWeaponTail != null) {
			w = daWeaponTail.isDownloaded();
		}
		boolean a = true;
		if (daAngerTail != null) {
			a = daAngerTail.isDownloaded();
		}
		return daWeapon.isDownloaded() && daWeaponEffect.isDownloaded()
				&& w && daAnger.isDownloaded() && daAngerEffect.isDownloaded()
				&& a && diBombHole.isDownloaded() && diBombVein.isDownloaded();
	}

	@Override
	public int getID() {
		return this.player.rid;
	}

	@Override
	public byte getTeamID() {
		return this.player.teamID;
	}

	@Override
	public int getHp() {
		return player.hp;
	}

	@Override
	public void setHp(int hp) {
		// animiAddHp is true only when hp rises, and hpAnimiIndex is 2000 when hp is unchanged,
		// otherwise 0; e.g. 100 to 80 gives false and 0.
		this.animiAddHp = player.hp < hp;
		hpAnimiIndex= player.hp == hp ? 2000 : 0;
		this.player.hp = hp;
	}

	@Override
	public int getHpMax() {
		return player.hpMax;
	}

	@Override
	public String getName() {
		return player.name;
	}

	@Override
	public int getAnger() {
		return player.anger;
	}

	@Override
	public int getAngerMax() {
		return player.angerMax;
	}

	@Override
	public void setAnger(short anger) {
		this.player.anger = anger;
	}

	@Override
	public GamePlayerVo getPlayer() {

		return player;
	}

	@Override
	public int getWidth() {
		return player.width;
	}

	@Override
	public int getHeight() {
		return player.height;
	}

	@Override
	public byte getMapID() {
		return player.mapID;
	}

	@Override
	protected void drawRoleAnimi(Graphics g) {
		super.drawRoleAnimi(g);
		if (shifaPlayer != null) {
			shifaPlayer.next(false);
			shifaPlayer.draw(g, visibleX, visibleY, this.getDirect() == 0);
		}
	}

	// ---------------------程序数据，位置判断，服务器同步等-------------------------//

	@Override
	public void destroy() {
		// Each download is destroyed and set to null, so a second call skips the ones already
		// released.
		super.destroy();
		roleAnimi.destroy();
		if (daWeapon != null) {
			daWeapon.destroy();
			daWeapon = null;
		}

		if (daWeaponEffect != null) {
			daWeaponEffect.destroy();
			daWeaponEffect = null;
		}

		if (daWeaponTail != null) {
			daWeaponTail.destroy();
			daWeaponTail = null;
		}

		if (daAnger != null) {
			daAnger.destroy();
			daAnger = null;
		}

		if (daAngerEffect != null) {
			daAngerEffect.destroy();
			daAngerEffect = null;
		}

		if (daAngerTail != null) {
			daAngerTail.destroy();
			daAngerTail = null;
		}

		if (diBombHole != null) {
			diBombHole.destroy();
			diBombHole = null;
		}
		if (diBombVein != null) {
			diBombVein.destroy();
			diBombVein = null;
		}
	}

	/** 初始化， 准备发送位置数据 **/
	public void initPositionData(boolean checkTimeout, boolean forwardPositionData) {
		// The baseline is the current dwX, dwY and angle, so the next addPositionData records
		// nothing unless something moved or detail is forced.
		this.forwardPositionData = forwardPositionData;
		oldPosition = new Point(dwX, dwY);
		oldAngle = angle;
		yourturnX = Screen.GAME_W / 2;
		countdownX = BattleView.getInstance().getGameCX();
		countdownScale = 1f;
		yourturnDick = 0;
		yourturnStep = 0;
		Debug.w("HeroRole.initPositionData x,y = " + dwX + "," + dwY
				+ ",angle = " + angle);
	}

	/** 清掉坐标数据 **/
	public void clearPositionData() {
		this.oldPosition = null;
		positions.clear();
	}

	/**
	 * 更新主角的移动坐标 1，判断坐标与角度 2，作出相应的调整处理
	 **/
	public void updatePositionData(boolean send) {
		// Non-detailed entry, recorded only on change.
		this.addPositionData(false, send);
	}
	
	public boolean checkCliff() {
		boolean result = true;
		// True when the role's top (dwY minus height) is below the map bottom; e.g. map height
		// 600, height 40, dwY 650 gives 610 > 600.
		if (this.dwY - this.getHeight() > this.map.getMapHeight()) {
			Debug.d("PlayerRole.checkCliff: name = ", this.getName());
		} else {
			result = false;
		}
		return result;
	}

	/** 封装坐标变化数据。 **/
	public void addPositionData(boolean detail, boolean send) {
		// After the entry is built, the baseline moves to the current values, so each change is
		// recorded once.
		if (dwX != oldPosition.x || dwY != oldPosition.y || angle != oldAngle
				|| detail) {
			PositionData pd = this.createPositionData(detail);
			oldPosition.x = dwX;
			oldPosition.y = dwY;
			oldAngle = angle;
			this.positions.add(pd);
			// Auto-flush needs send, more than 5 pending entries and a blocked map point just
			// below the feet; e.g. the 6th entry while standing on ground sends the batch.
			if (send && positions.size() > 5 && map.isBlock(dwX, dwY + 1)) { // 被卡住了
				sendPositionToServer();
			}
		}
	}

	/** 掉崖子动画 **/
	public void cliff(boolean send) {
		// With send, a detailed entry is forced and flushed at once; it is added with send false
		// so addPositionData does not flush on its own first. The role is then dead with hp 0, its
		// buffs are cleared, and it is drawn at the map bottom.
		this.setAction(new ActionWaiting(this));
		if (send) {
			addPositionData(true, false);
			sendPositionToServer();
		}
		setDead(true);
		setDeadOver(true);
		setHp(0);
		getStateBuff().destroy();
		this.setDrawY(this.getMap().getMapHeight());
		Debug.d("PlayerRole.cliff.....name = ", this.getName());
	}

	private PositionData createPositionData(boolean detail) {
		PositionData pd = new PositionData();
		pd.x = this.getDrawX();
		pd.y = this.getY();
		// Left and right ends come from the first and last points of the fighter's current moving
		// path.
		Point first = this.getFighterMoving().getFirst();
		Point last = this.getFighterMoving().getLast();
		pd.leftX = first.x;
		pd.leftY = first.y;
		pd.rightX = last.x;
		pd.rightY = last.y;
		pd.angle = this.getAngle();
		pd.detail = detail;
		if (detail) {
			pd.revise = new ArrayList<Byte>();
			ArrayList<Point> ps = this.getFighterMoving().getPoints();
			// revise holds the y step between consecutive points, starting from leftY, each cast
			// to byte; e.g. leftY 100 and points at y 100, 102, 99 give 0, 2, -3.
			int lasty = pd.leftY;
			for (Point point : ps) {
				byte ry = (byte) (point.y - lasty);
				pd.revise.add(new Byte(ry));
				lasty = point.y;
			}
			// One point is expected per x column from leftX to rightX inclusive; a mismatch is
			// only logged.
			if (ps.size() != pd.rightX - pd.leftX + 1) {
				Debug.e("PlayerRole.createPositionData: size = ", ps.size(),
						",rx=", pd.rightX, ",lx=", pd.leftX);
			}
			return pd;
		}
		return pd;
	}

	/**  发送坐标数据包 **/
	public void sendPositionToServer() {
		// Nothing happens when no entries are pending; otherwise the map id, forward flag and list
		// go out, and the pending list is cleared.
		if (positions.size() > 0) {
			HandlerManage.getBattleHandler().reqMove(
					this.getMapID(), forwardPositionData, positions);
			Debug.d("PlayerRole.sendPositionToServer: name = ",
					this.getName(), ",angle=", this.getAngle());
			positions.clear();
		}
	}
	
	public int getTimeLeft() {
		return timeLeft;
	}

	// ------------------------画面面板-----------------------//
	public void setCountdownScale(float countdownScale) {
		this.countdownScale = countdownScale;
	}

	@Override
	protected void drawAngerFull(Graphics g) {
		// Drawn only at full anger with skillEffectType 2, while doingAngerFull advances the
		// animation whenever anger is full.
		if (this.getAnger() == this.getAngerMax() && skillEffectType == 2) {
			apAngerFull.draw(g, visibleX, visibleY, direct == 0, angle, alpha);
		}
	}

	@Override
	protected void doingAngerFull() {
		if (this.getAnger() == this.getAngerMax()) {
			apAngerFull.next(true);
		}
	}

	@Override
	protected void drawLevel(Graphics g, int centerx, int topy) {
		drawRoleLevel(g, player.level, centerx, topy);
	}

	// 等级数字图片-----------------------------------------------
		public void drawRoleLevel(Graphics g, int level, int centerx, int topy) {
			
			int sh = 60;
			// The number image set is chosen by the tens of the level, capped at 5; e.g. level 37
			// picks 3 and level 72 picks 5.
			int index = level / 10;
			if (index > 5)
				index = 5;
			// push and pop confine the 0.75 scale, centred 60 below topy, to the level digits.
			g.push();
			//缩
			g.scale(0.75f, 0.75f, centerx, topy + sh);

			//数字
			BattleRes.numbers.drawNum(g,
					CommonImages.getInstance().imgLevelNums[index], level,
					centerx, topy + sh - 12, CommonImages.levelNumW,
					CommonImages.levelNumH, 68, 0xff,1);

			g.pop();

		}

	// -------------------土炸弹资源--------------------------//
	@Override
	public Image getImgBombHole() {
		return diBombHole.getImg();
	}

	@Override
	public Image getImgBombVein() {
		return diBombVein.getImg();
	}

	/** 初始化小头像资源 **/
	@Override
	public void initSmallAvatar() {
		// Created only once per fighter; its avatar data is registered with AvatarArray.
		if (smallAvatar == null) {
			smallAvatar = new SmallAvatar(this.getID(), player.gender);
			AvatarArray.getInstance().put(smallAvatar.getAvatarBin());
		}
	}

	@Override
	public RoleShowAnimi getRoleShowAnimi() {
		return roleShowAnimi;
	}

	@Override
	public void initShifaAnimiPlayer(AnimiActor player) {
		this.shifaPlayer = player;
	}
	
	@Override
	public AnimiActor getShifaPlayer() {
		// Builds a new actor on every call rather than returning the stored shifaPlayer.
		AnimiActor player = AnimiActor.create(BattleRes.animiShifaAttack);
		player.setDuration(1);
		return player;
	}
}
