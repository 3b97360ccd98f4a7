/*
 * Shows the waiting screen while a battle's resources load and moves on to the battle once loading
 * is done. init reads the static battle_flag and BATTLE_MODE, so setBattleType must run before
 * create. init builds one role card per listed player, or only the hero's card for a world boss.
 * Each frame, update lets the battle load one more step, turns the step count into a percentage on
 * each card, and reports the hero's progress to the server. When every online player reaches 100,
 * it hands control to GameController. A one-second timer runs the countdown, and a network timeout
 * shows a message box that returns to the login view.
 */
package xyj.game.room;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.SpriteFrame;
import com.qq.engine.scene.TextLable;

import game.battle.BattleScene;
import game.battle.BattleView;
import game.battle.boss.WorldBossView;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.EquipData;
import xyj.data.role.HeroData;
import xyj.data.room.GamePlayerVo;
import xyj.game.GameController;
import xyj.game.commonui.DownloadImageLable;
import xyj.game.resource.show.RoleShow;
import xyj.net.INetTimeOut;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.region.Region;
import xyj.resource.Numbers;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.lable.NumbersLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class WaitBattleView extends Activity implements IUpdateCallback, IEventCallback, INetTimeOut, IUIWidgetInit {

	/** 单机关卡战斗 */
	public static final byte FLAG_DUPLICATE = 0;
	/** 竞技场战斗 */
	public static final byte FLAG_ARENA = 1;
	/**
	 * init shows the fixed duplicate icon on the right for this flag, as it does for the world
	 * boss.
	 */
	public static final byte FLAG_FIRSTTIME = 2;
	/** 世界Boss战斗 */
	public static final byte FLAG_WORLD_BOSS = 3;
	/** 战斗模式,关卡战斗 */
	public static final byte MODE_NORMAL = 0x01;
	public static final byte MODE_32KO = 0x02;
	/** 战斗模式,爬塔模式 */
	public static final byte MODE_TOWER = 0x03;
	/** 战斗模式，竞技场挑战模式 */
	public static final byte MODE_CHELLANGE = 0x04;

	/** 战斗类型 */
	public static byte battle_flag = FLAG_DUPLICATE;
	/**
	 * Read only in init; together with FLAG_DUPLICATE, MODE_TOWER selects the tower background and
	 * tower icon.
	 */
	public static byte BATTLE_MODE = MODE_NORMAL;
	/** 资源类 */
	private WaitBattleRes res;
	/** 房间处理 */
	private RoomHandler roomHandler;
	/** 最大倒计时 */
	private static short MAX_COUNT = 60;
	/** 资源解析器 */
	private UIEditor ue;
	/** 倒计时 */
	private NumbersLable countdownLable;
	/** 当前倒计时 */
	private short currentCount;
	/**
	 * One label per role card, left cards first, then right cards at index leftCount + i. Each is
	 * tagged with the player's rid so updatePer can find it.
	 */
	private NumbersLable[] loadingPer;
	/**
	 * Fixed at three slots, so each side holds at most three cards.
	 */
	private Node[] leftRoles;
	private Node[] rightRoles;
	private Layer leftLayer;
	private Layer rightLayer;
	/**
	 * Width of each side's layer; cards are spread evenly across it.
	 */
	private int width;
	private int roleOffy;
	private int dupOffy;
	private GamePlayerVo[] leftGpvs;
	private GamePlayerVo[] rightGpvs;

	/** 提示 */
	private MultiTextLable tipText;
	/** 提示封装 */
	private String tips;
	/** 计时 */
	private Timer timer;
	/** 战斗控制类 */
	private BattleScene battle;

	/**
	 * Last step whose percentage was written to the hero's entry; compared against step to decide
	 * whether to send a new value.
	 */
	private int oldStep;
	/**
	 * Loading progress returned by battle.init, capped at BattleScene.STEP_MAX by loadRes.
	 */
	private int step;

	private long time;
	/**
	 * Set by timeOut; it blocks the transition to battle and makes clean release the battle.
	 */
	private boolean isTimeOut;

	private boolean sendLoadFailure;

	private int waitTime = 10;

	public static WaitBattleView create(WaitBattleRes res) {
		WaitBattleView wv = new WaitBattleView();
		wv.init(res);
		return wv;
	}

	public void init(WaitBattleRes res) {
		super.init();

		this.res = res;
		roomHandler = HandlerManage.getRoomHandler();
		currentCount = MAX_COUNT;
		step = 0;
		width = 510;
		roleOffy = 395;
		dupOffy = 315;
		// Calls updateCallback once per second to tick the countdown.
		timer = Timer.create(this, 1f);
		// Built before the UI editor is created, because widget key 5 reads tips while the editor
		// initialises.
		tips = "1:" + roomHandler.mapIntro + "/m2:" + roomHandler.gameTip;

		// Added before the UI editor so the tower background draws beneath it, scaled to fill the
		// screen.
		if (battle_flag == FLAG_DUPLICATE && BATTLE_MODE == MODE_TOWER) {
			res.spTowerInBg.setScale(size.width / res.spTowerInBg.getWidth(), size.height
					/ res.spTowerInBg.getHeight());
			res.spTowerInBg.setPosition(size.width / 2f, size.height / 2f);
			addChild(res.spTowerInBg);
		}

		// 创建UI编辑器
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);

		leftLayer = Layer.create();
		leftLayer.setPositionX(20);
		rightLayer = Layer.create();
		// Places the right layer so its right edge sits 20 px from the screen edge, mirroring the
		// left layer.
		rightLayer.setPositionX(size.width - 20 - width);

		if (battle_flag != FLAG_WORLD_BOSS) {
			int leftCount = 0;
			int rightCount = 0;

			battle = BattleView.create_2(battle_flag);
			leftRoles = new Node[3];
			leftGpvs = new GamePlayerVo[3];
			rightRoles = new Node[3];
			rightGpvs = new GamePlayerVo[3];

			for (GamePlayerVo g : roomHandler.gamePlayerInfos) {
				// Only entries with equipment and player type 0 or -1 get a card.
				if (g.equip != null
						&& (g.playerType == 0 || g.playerType == -1)) {
					// In arena battles, players with mapID above 20 go on the right; in every
					// other mode, all players go on the left.
					if (g.mapID > 20 && battle_flag == FLAG_ARENA) {
						rightRoles[rightCount] = createPeopleLayer(g.gender, g.equip, g.fighting, g.name, g.level, false);
						rightGpvs[rightCount] = g;
						rightCount++;
					} else {
						leftRoles[leftCount] = createPeopleLayer(g.gender, g.equip, g.fighting, g.name, g.level, true);
						leftGpvs[leftCount] = g;
						leftCount++;
					}
				}
			}

			loadingPer = new NumbersLable[leftCount + rightCount];

			// Column width per card; with three left players, 510 / 3 = 170 gives centres at 85,
			// 255 and 425.
			int gw = width / leftCount;

			int i;
			for (i = 0; i < leftCount; i++) {
				leftRoles[i].setPosition(gw * i + gw / 2, roleOffy);
				// Z order leftCount - i draws earlier cards above later ones where they overlap.
				leftLayer.addChild(leftRoles[i], leftCount - i);
				createLoading(i, leftRoles[i], leftGpvs[i].rid);
			}
			for (i = 0; i < rightCount; i++) {
				rightRoles[i].setPosition(gw * i + gw / 2, roleOffy);
				rightLayer.addChild(rightRoles[i]);
				createLoading(leftCount + i, rightRoles[i], rightGpvs[i].rid);
			}
			

			// Outside the arena, the right side shows an icon for the opponent instead of players.
			if (battle_flag == FLAG_FIRSTTIME) {
				Sprite sp = Sprite.create(res.imgDupIcon);
				sp.setPosition(width / 2, dupOffy);
				rightLayer.addChild(sp);
			} else if (battle_flag == FLAG_DUPLICATE) {
				if (BATTLE_MODE == MODE_TOWER) {
					Sprite sp = Sprite.create(res.imgTowerInIcon);
					sp.setPosition(width / 2, dupOffy);
					rightLayer.addChild(sp);
				}else
				{
					DownloadImageLable dl = DownloadImageLable.create(roomHandler.joinRoom.land.getDownloadIcon(0));
					dl.setPosition(width / 2, dupOffy);
					rightLayer.addChild(dl);
				}
			}

		} else {
			loadBossLoading();
		}

		addChild(leftLayer);
		addChild(rightLayer);

		sendLoadFailure = false;
	}

	public void onEnter() {
		super.onEnter();
		NetSystem.registerNetTimeOut(this);
		// Runs on each entry, before any battle frame.
		BattleOver.battleInit();
	}

	public void onExit() {
		super.onExit();
		// Clears the timeout registration so this view no longer receives timeOut after leaving.
		NetSystem.registerNetTimeOut(null);
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * World boss loading tracks only the hero, so there is one card and one label at index 0.
	 */
	private void loadBossLoading() {
		battle = WorldBossView.create_2(battle_flag);

		leftRoles = new Node[1];
		loadingPer = new NumbersLable[1];

		HeroData hero = HeroData.getInstance();
		Node node = createPeopleLayer(hero.gender, hero.equip, hero.fighting, hero.name, hero.level, true);

		node.setPosition(width / 2, roleOffy);
		leftLayer.addChild(node);
		createLoading(0, node, hero.id);

		Sprite sp = Sprite.create(res.imgDupIcon);
		sp.setPosition(width / 2, dupOffy);
		rightLayer.addChild(sp);
	}

	private void createLoading(int i, Node roleNode, int rid) {
		// Tag 10 is the percentage label built in createPeopleLayer. Retagging it with rid lets
		// updatePer match it.
		loadingPer[i] = (NumbersLable) roleNode.getChildByTag(10);
		loadingPer[i].setTag(rid);
	}

	private Node createPeopleLayer(byte gender, EquipData equip, int fighting, String name, int level, boolean isLeft) {
		// 等级为1时清空该装备位
		if (level == 1) {
			equip.setEquipKey((byte) 1, "");
		}

		RoleShow rs = RoleShow.create(gender, equip, level);

		Sprite spBom = Sprite.create(res.imgRoleBottom);
		// Negative z orders keep the base and seat images behind the role figure.
		rs.addChild(spBom, -1);

		Sprite spBG = Sprite.create(res.imgRoleSeatBg);
		spBG.setAnchor(66);
		spBG.setPositionY(-310);
		rs.addChild(spBG, -2);

		rs.getHea().setLeft(isLeft);
		rs.getmLevelLable().setVisible(false);

		Sprite spBg = Sprite.create(res.imgRoleBg);
		spBg.setPosition(0, -spBom.getHeight() / 2f);
		spBg.setAnchor(68);
		rs.addChild(spBg, -1);

		TextLable tl = TextLable.create(Strings.getStringArray(R.array.user_pro)[7] + ":" + fighting,
				GFont.create(25, 0xff9933));
		tl.setPositionY(60);
		tl.setBold(true);
		rs.addChild(tl);

		// 百分比
		float w = res.imgLoadingNum.width;
		// Crops the cell at x = w * 10 from the loading number strip, one cell w wide and the full
		// image height.
		Sprite spPer = Sprite.create(SpriteFrame.create(res.imgLoadingNum.img, new RectangleF(w * 10, 0, w,
				res.imgLoadingNum.img.getHeight())));

		spPer.setAnchor(40);
		// Tag 2 lets updatePer find this sprite and move it when the number's width changes.
		spPer.setTag(2);
		NumbersLable num = Numbers.createNumberLayer(res.imgLoadingNum, 0, 1, 0, 0, 96);
		num.setTag(10);
		num.setPosition(-spPer.getWidth() / 2f, 116);
		// Sits 2 px right of the number's current width.
		spPer.setPosition(num.getWidth() + 2f, num.getHeight() / 2f);
		num.addChild(spPer);
		rs.addChild(num);

		// 人物名字
		TextLable nameLable = TextLable.create(name, GFont.create(25, 0xf1e199));
		nameLable.setPositionY(-280);
		nameLable.setBold(true);
		rs.addChild(nameLable);

		// 等级
		TextLable lv = TextLable.create("Lv." + level, GFont.create(25, 0xf1e199));
		lv.setPositionY(-250);
		lv.setBold(true);
		rs.addChild(lv);

		return rs;
	}

	/**
	 * Changes only labels whose value differs. When the digit count grows, for example 9 to 10,
	 * the tag-2 sprite is moved to stay 2 px right of the wider number.
	 */
	private void updatePer(int rid, int loadPercent) {
		for (int i = 0; i < loadingPer.length; i++) {
			if (loadingPer[i].getTag() == rid && loadingPer[i].getNum() != loadPercent) {
				loadingPer[i].setNum(loadPercent);

				Node node = loadingPer[i].getChildByTag(2);
				if (node != null) {
					node.setPositionX(loadingPer[i].getWidth() + 2f);
				}
			}
		}
	}

	private void doStepNormol() {
		// Counts type-0 players; it decides whether intermediate progress is sent to the server.
		byte playercount = 0;

		for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {
			if (gpv.playerType == 0) {
				playercount++;
			}
		}

		if (time == 0) {
			time = System.currentTimeMillis();
		}
		time = System.currentTimeMillis();

		boolean canUpdateSelf;
		// canUpdateSelf is true when step has advanced beyond oldStep, or when step equals
		// STEP_MAX and differs from oldStep.
		if (oldStep >= step && (oldStep == step || step != BattleScene.STEP_MAX)) {
			canUpdateSelf = false;
		} else {
			canUpdateSelf = true;
		}

		for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {

			// Percentage uses BattleView.STEP_MAX; for example, step 20 with a maximum of 40 gives
			// 50.
			int percent = step * 100 / BattleView.STEP_MAX;
			if (gpv.rid == HeroData.getInstance().id && canUpdateSelf) {
				gpv.loadPercent = (byte) percent;
				oldStep = step;
				// With more than one type-0 player, every change is reported. Alone, only the
				// final 100 is sent.
				if (playercount > 1 || gpv.loadPercent > 99) {
					HandlerManage.getBattleHandler().reqLoadPercent(gpv.loadPercent);
				}
			} else if (gpv.playerType == -1 && canUpdateSelf) {
				// Type -1 entries take the hero's local percentage instead of a reported one.
				gpv.loadPercent = (byte) percent;
			}

			// Each entry's card is refreshed from the value held in roomHandler, whether local or
			// not.
			updatePer(gpv.rid, gpv.loadPercent);

		}

		// Waits until the countdown has ticked at least twice from 60 before it will switch to
		// battle.
		if (currentCount < 58) {
			boolean allover = true;
			for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {
				// Offline players and non-type-0 entries do not hold up the start.
				if (gpv.playerType == 0 && !gpv.offline && gpv.loadPercent < 100) {
					allover = false;
					break;
				}
			}
			if (allover && !isTimeOut) {
				// 隐藏已离线的角色
				for (BattleFighter role : BattleRoles.getInstance()
						.getRoles()) {
					if (role.getPlayer() != null
							&& role.getPlayer().offline) {
						role.setVisible(false);
					}
				}
				GameController.getInstance().gotoController((byte) 1);
			}
		}

	}

	private void doStepWorldBoss() {
		// World boss progress uses a fixed scale of 41 steps; step 20 gives 2000 / 41 = 48
		// percent.
		if (oldStep != step && step <= 41) {
			oldStep = step;
			int percent = step * 100 / 41;
			updatePer(HeroData.getInstance().id, percent);
		}
		if (step == BattleScene.STEP_MAX) {
			GameController.getInstance().gotoController((byte) 1);
			step++;
		}
	}

	public void updateCallback(float dt) {
		// Stops at zero. countdownLable is created by widget key 4, which must exist before the
		// first tick.
		if (currentCount > 0) {
			currentCount--;
		}

		countdownLable.setNum(currentCount);
	}

	/**
	 * Builds the widget contents by editor key. Keys 12 and 13 are alternate layers shown for
	 * arena and non-arena battles.
	 */
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;

		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;

		case 2:
			Sprite sp = Sprite.create(res.imgLoadingIcon);
			sp.setPosition(rect.w / 2, rect.h / 2);
			widget.layer.addChild(sp);
			break;

		case 4:
			countdownLable = Numbers.createNumberLayer(res.imgWaitNum, currentCount, 2, rect.w / 2, rect.h / 2,
					96);
			widget.layer.addChild(countdownLable);
			break;

		case 5:
			tipText = MultiTextLable.create(tips, rect.w - 30);
			tipText.setTextSize(Region.isCN() ? 25 : 20);
			tipText.setPosition(5, 10);
			tipText.setTextColor(0xff9933);
			widget.layer.addChild(tipText);
			break;

		case 9:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;

		case 12:
			widget.layer.setVisible(battle_flag == FLAG_ARENA ? true : false);
			break;

		case 13:
			widget.layer.setVisible(battle_flag == FLAG_ARENA ? false : true);
			break;
		}

	}

	public void update(float dt) {
		// Order matters: loadRes advances step before the doStep methods read it in the same
		// frame.
		timer.update(dt);

		// 无论什么模式都加载资源
		loadRes();
		// 循环更新角色加载
		if (battle_flag == FLAG_WORLD_BOSS) {
			doStepWorldBoss();
		} else {
			doStepNormol();
		}
	}

	/**
	 * True only when the first online type-0 player found at 100 percent is the hero.
	 */
	private boolean checkFristLoadedIsSelf() {
		boolean result = false;

		for (GamePlayerVo gpv : roomHandler.gamePlayerInfos) {
			if (gpv.playerType == 0) {
				if (gpv.loadPercent > 99 && !gpv.offline) {
					if (gpv.rid == HeroData.getInstance().id) {
						result = true;
					}
					break;
				}
			}
		}

		return result;
	}

	private void loadRes() {

		// battle.init takes the current step and returns the next one. The result is capped at
		// STEP_MAX.
		step = Math.min(battle.init(step), BattleScene.STEP_MAX);

	}

	public void clean() {
		super.clean();
		res.recycle();
		// The battle is released here only after a timeout; otherwise it is left alone.
		if (isTimeOut) {
			battle.clean();
			battle = null;
		}
		
	}

	public void back() {

	}

	private MessageBox mb;

	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == ue) {
				int value = result.value;
			}

		} else {
			// Any non-zero event from the timeout box sends the player back to the login view.
			if (sender == mb) {
				// 返回登录界面
				GameController.getInstance().returnLoginView();
				mb = null;
			}
		}
	}

	public boolean timeOut() {

		// Set first so doStepNormol stops starting the battle while the box is shown.
		isTimeOut = true;

		// Dismisses an earlier timeout box so only one is on screen.
		if (mb != null) {
			mb.back();
		}

		mb = MessageBox.createTip(NetSystem.getTimeDesc());
		mb.setIEventCallback(this);
		show(mb);

		return true;
	}

	/**
	 * Must be called before create, because init reads both values.
	 */
	public static void setBattleType(byte flag, byte mode) {
		battle_flag = flag;
		BATTLE_MODE = mode;
	}
}
