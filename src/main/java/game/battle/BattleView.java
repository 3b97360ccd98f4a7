/*
 * Runs one battle scene: a resumable loader, then play, a monitor phase, and teardown. The loader
 * `init(int)` does one loading stage per call and returns the next step number. For download
 * stages it turns a 0–5 progress value into steps inside a block of five, and the last stage sets
 * `flag` to 0. `update`, `visit` and the touch and key handlers branch on `flag`: 0 runs play, and
 * 1 hands control to the current monitor, for example the game-over monitor. `clean` releases
 * sounds, singletons and fields once, guarded by `doneDestroy`. The static `instance`, wind value
 * and wind animation are shared with code that reaches this view statically.
 */
package game.battle;

import android.service.picPick.AndroidAppStart;

import com.qq.engine.GameDriver;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.attack.DeadMode;
import game.battle.attack.HeroAttackControl;
import game.battle.attack.HeroControl;
import game.battle.attack.skill.EquipedSkills;
import game.battle.attack.skill.SkillRes;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.AngerTopEffect;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.guide.BattleGuide;
import game.battle.map.BattleMapControl;
import game.battle.monitor.Monitor;
import game.battle.monitor.gameover.GameOverMonitor;
import game.battle.monitor.gamestart.GameStartMonitor;
import game.battle.monitor.waiting.CurrentPlayerTask;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;
import game.battle.task.Tasks;
import game.battle.ui.BattleMenuView;
import game.battle.ui.BattleTopUI;
import game.battle.ui.MapUpdateView;
import game.battle.ui.ViewControll;
import game.battle.ui.draw.PlayersVs;
import game.battle.ui.msgUI.BattleTip;
import game.battle.ui.msgUI.BottomMessage;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.topviews.BattleTopBtns;
import game.battle.utils.TouchRect;
import game.data.GameOverData;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.room.ShaperDao;
import xyj.game.resource.roleanimi.AssistantAnimi;
import xyj.game.room.WaitBattleView;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.Guide;
import xyj.game.view.SystemOpenManager;
import xyj.net.handler.HandlerManage;
import xyj.resource.animi.AnimiActor;
import xyj.service.SoundManager;
import xyj.utils.GameUtils;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.widget.UEWidget;

/**
 * The constructor stores each new view in the static `instance`, so `getInstance` returns the most
 * recently built view until `clean` clears it.
 */
public class BattleView extends BattleScene implements IEventCallback {

	/** 英雄移动控制器 */
	private HeroControl heroMove;
	/**
	 * Set only when a touch begins while `flag` is 1, and cleared by every touch end; in state 1
	 * it becomes the value `onTouchBegan` returns.
	 */
	private boolean isPressed;
	/** 是否显示力量瞄准 */
	private boolean showPanel;

	/**
	 * The menu button's 45x45 touch area, placed 57 px from the right edge and 2 px from the top.
	 * Its selected state picks which close image `paintGaming` draws, and releasing it while
	 * selected opens the battle menu.
	 */
	private TouchRect trMenu;

	/** 战力控制 */
	private HeroAttackControl powerAttack;

	/** 战场指引 */
	private BattleGuide guide;

	private BattleTopUI battleUI;

	/**
	 * True while a touch that began on the strength bar (widget 5) is held. While it is set, drags
	 * never pan the map, and the release either stores the strength x or is dropped.
	 */
	private boolean pressedStrength;

	/**
	 * Created in loading step 0 and set to null by `cleanMap`, so most play-time calls depend on
	 * both loading having passed step 0 and `clean` not having run.
	 */
	protected BattleMapControl map;
	/**
	 * Reset to 0 in loading step 0.
	 */
	public int panelDick;
	/**
	 * Stamped in loading steps 0, 2 and 22; step 23 logs the time elapsed since step 22 on every
	 * pass, including passes that are still waiting.
	 */
	long time = 0;
	/**
	 * Created in the constructor and given `init(-1)` in the final loading step. It only receives
	 * presses when the battle guide is not enabled.
	 */
	private DeadMode deadAction;

	public DeadMode getDeadAction() {
		return deadAction;
	}

	/**
	 * Entry point typed as the base scene; it only forwards to `create_2`.
	 */
	public static BattleScene create(byte battleType) {
		return create_2(battleType);
	}

	private static BattleView instance;

	public static BattleView getInstance() {
		return instance;
	}

	/**
	 * Builds the view, whose constructor also publishes it as `instance`, then calls the one-shot
	 * `init()`. The staged `init(int)` is a separate method.
	 */
	public static BattleView create_2(byte battleType) {
		BattleView bc = new BattleView(battleType);
		bc.init();
		return bc;
	}

	/**
	 * Sets up only what is needed before loading: the shared instance, the menu touch area and the
	 * dead-mode handler. `heroMove` is not set here; it arrives through `setHeroMove`, and
	 * play-time code calls it without a null check.
	 */
	public BattleView(byte battleType) {
		super(battleType);
		instance = this;
		Debug.v("BattleController....");
		trMenu = new TouchRect(Screen.GAME_W - 57, 2, 45, 45, 2.0F);
		showPanel = false;

		deadAction = new DeadMode();
	}

	@Override
	public void init() {
		super.init();
		Debug.d("BattleController.soundResID = " + soundResID);
	}

	/**
	 * `battleUI` and `topBtns` are created in loading step 9, so adding them here depends on
	 * loading having reached that step.
	 */
	@Override
	public void onEnter() {
		super.onEnter();

		ViewControll.getInstance().addChild(battleUI);

		ViewControll.getInstance().addChild(topBtns);

		startSound();
	}

	/**
	 * Each call runs one stage and returns the next step. Waiting stages (2, 23, 38, 39, 40)
	 * return the same step until their resource is ready. Progress stages map a 0–5 value into a
	 * five-step block, so a block is left only when the value reaches 5.
	 */
	@Override
	public int init(int step) {
		if (step == 0) {
			// The wind display flag and the music choice are read from the room handler before
			// anything else loads.
			showWind = HandlerManage.getRoomHandler().showWind;
			CurrentPlayerTask.CURRENT_ROUND_COUNT = 1;
			panelDick = 0;
			// Picks the background music. Type 0 uses the guide music in battle mode 3 and
			// otherwise the room's music. Type 1 picks a random battle track, and type 2 always
			// uses the guide music. Any other type leaves `soundResID` unchanged.
			switch (battleType) {
			case 0:
				if (WaitBattleView.BATTLE_MODE == 3) {
					soundResID = SoundManager.ID_BACKGROUND_NEWHAND_GUIDE;
				} else {
					soundResID = HandlerManage.getRoomHandler().joinRoom.pd.background_music;
				}
				break;
			case 1:
				// The random value is used directly as an index into `IDS_BACKGROUND_BATTLE`.
				int rndid = GameUtils.getRnd(SoundManager.IDS_BACKGROUND_BATTLE.length);
				soundResID = SoundManager.IDS_BACKGROUND_BATTLE[rndid];
				Debug.d("BattleController.rndid = " + rndid + ",soundResID = " + soundResID);
				break;
			case 2:
				soundResID = SoundManager.ID_BACKGROUND_NEWHAND_GUIDE;
				break;
			}
			time = System.currentTimeMillis();
			BattleRes.load();
			Debug.d("BattleController initstep soundResID = " + soundResID);
			SoundManager.getInstance().loadSound(soundResID);
			MessageManager.getInstance().setCanDoNext(false);
			roles = BattleRoles.getInstance();
			elements = Shapers.getInstance();
			skills = EquipedSkills.getInstance();
			battleSkills = BattleSkills.getInstance();
			guide = BattleGuide.getInstance();
			windAmplify = HandlerManage.getRoomHandler().gameFactor.windAmplify;

			// The first argument is 0 when the room is in hole mode and 1 otherwise.
			map = new BattleMapControl(
					HandlerManage.getRoomHandler().gameHoleMode ? 0 : 1,
							HandlerManage.getRoomHandler().joinRoom.passId, BattleScene.battleType);

			HandlerManage.getAttachHandler().battleMeg = true;
			hideRolesAndElements = false;

			step++;
		} else if (step == 1) {
			SoundManager.getInstance().loadEffect(SoundManager.ID_TIMEOUT_NORMAL);
			SoundManager.getInstance().loadEffect(SoundManager.ID_TIMEOUT_URGE);
			SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_ANGLE);
			SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_RUN);
			SoundManager.getInstance().loadEffect(SoundManager.ID_GAME_CARD);
			SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_USE_SKILL);
			SoundManager.getInstance().loadEffect(SoundManager.ID_GAME_START);

			// Only battle type 1 preloads wind and weather sounds; every other type preloads
			// dialog, near-attack and monster-run sounds, which `clean` later unloads along with
			// the rest.
			if (battleType == 1) {
				SoundManager.getInstance().loadSound(SoundManager.ID_BATTLE_WIND);
				SoundManager.getInstance().loadEffect(SoundManager.ID_WEATHER_FIRE);
				SoundManager.getInstance().loadEffect(SoundManager.ID_WEATHER_LIGHT);
				SoundManager.getInstance().loadEffect(SoundManager.ID_WEATHER_MIRROR);
			} else {
				SoundManager.getInstance().loadEffect(SoundManager.ID_GAME_DIALOG);
				SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_NEAR_ATTACK);
				SoundManager.getInstance().loadEffect(SoundManager.ID_MONSTER_RUN);
			}
			step++;
		} else if (step == 2) {
			time = System.currentTimeMillis();

			// Step 2 stays put until the map description has downloaded, then reads it and moves
			// to step 3.
			if (map.getMapDesc().isDownloadedMap()) {
				map.getMapDesc().read();
				SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_PRESS_STRENGTH);
				SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_RELEASE_STRENGTH);
				step++;
			}
		} else if (step == 3) {
			SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);
			SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_BOMB_CRITAL);
			SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_BOMB_SKILL);
			step++;
		} else if (step >= 4 && step < 9) {
			// Steps 4–8 follow layer download progress. A progress of 2 gives step 6, and 5 gives
			// step 9, which leaves the block. `initLayers` runs on any pass where the layers
			// report as downloaded.
			step = 4 + map.getMapDesc().getDownloadedLayerPercent(5);
			if (map.getMapDesc().isDownloadedLayer()) {
				map.getMapDesc().initLayers();
			}
		} else if (step == 9) {
			BattleTopUI.load(this);
			battleUI = BattleTopUI.getInstance();
			battleUI.setVisible(false);
			topBtns = BattleTopBtns.create(this);
			// The trusteeship button shows only for battle type 0 in battle mode 1, and only when
			// system 47 is reported open.
			boolean dup = battleType == 0
					&& WaitBattleView.BATTLE_MODE == 1 ? true : false;
			dup = dup ? SystemOpenManager.getInstance().checkOpen(47, false) : false;
			topBtns.getTrusteeshipBtn().setVisible(dup);
			animipalyerWind = AnimiActor.create(BattleRes.animiWind);
			animipalyerWind.setDuration(2);
			// Must come after the wind actor is created on the line above, because `setWindFactor`
			// sets that actor's current action.
			setWindFactor(HandlerManage.getRoomHandler().gameFactor.windFactor);
			step++;
		} else if (step >= 10 && step < 15) {
			// Steps 10–14 follow image download progress the same way the layer stages do, running
			// `initImages` once the images report as downloaded.
			step = 10 + map.getMapDesc().getDownloadedImagePercent(5);
			if (map.getMapDesc().isDownloadedImage()) {
				map.getMapDesc().initImages();
			}
		} else if (step == 15) {
			map.getMapDesc().initBitmaps();
			step++;
		} else if (step == 16) {
			roles.initRoles(HandlerManage.getRoomHandler().gamePlayerInfos, map);
			step++;
		} else if (step >= 17 && step < 22) {
			// Counts the fighters whose animation has downloaded and places the step at 17 plus
			// that share of 5. With 4 fighters and 3 ready, the step is 17 + 15/4 = 20. Only when
			// all 4 are ready does it reach 22, on the same pass that initialises every animation.
			boolean isdownloaded = true;
			int t = 0;
			for (BattleFighter role : roles.getRoles()) {
				if (role.getRoleAnimi().isDownloaded()) {
					t++;
				} else {
					isdownloaded = false;
				}
			}
			step = 17 + (t * 5 / roles.getRoles().size());
			if (isdownloaded) {
				for (BattleFighter role : roles.getRoles()) {
					role.getRoleAnimi().init();

				}
			}

		} else if (step == 22) {
			// Builds one shape object per element the room handler supplied and adds it to the
			// shared `Shapers` list.
			ArrayList<ShaperDao> vos = HandlerManage.getRoomHandler().gameElements;
			for (ShaperDao dao : vos) {
				Shaper er = Shaper.createShaper(dao);
				Shapers.getInstance().getShapers().add(er);
			}
			// Quick chat is shown only when more than one player role exists.
			shortcutChatVisible = roles.getPlayerRoles().size() > 1;
			step++;
			time = System.currentTimeMillis();
		} else if (step == 23) {
			// Waits until every shape reports as downloaded, then initialises them all and
			// advances; an empty list passes at once.
			Shapers elements = Shapers.getInstance();
			boolean suc = true;
			for (Shaper er : elements.getShapers()) {
				if (!er.isDownloaded()) {
					suc = false;
					break;
				}
			}
			if (suc) {
				for (Shaper er : elements.getShapers()) {
					er.init();
				}
				step++;
			}
			Debug.e(getClass().getSimpleName(), " ElementRole init time=", System.currentTimeMillis() - time);
		} else if (step == 24) {
			initSkillRes();
			step++;
		} else if (step >= 25 && step < 30) {
			// Download is requested on every pass through steps 25–29, and the step follows the
			// reported length scaled to 5.
			SkillRes.getInstance().download();
			step = 25 + SkillRes.getInstance().getDownloadLength(5);

		} else if (step == 30) {
			SkillRes.getInstance().initSkillDownloadRes();
			Debug.d("BattleController.init:gamestart to do");
			// The game-start monitor is installed before `roles.setInit` and before the attack
			// control, which is built around the hero from `roles`.
			monitor = new GameStartMonitor(this);
			Debug.d("BattleController.init:gamestart done");
			roles.setInit(true);
			Debug.d("BattleController.init:set init done");
			powerAttack = new HeroAttackControl(roles.getHero(), battleType);
			Debug.d("BattleController.init:powercommand done");
			step++;
		} else if (step == 31) {
			// Starts each fighter's own download; steps 32–36 then follow
			// `roles.getDownloadedLength(5)`.
			for (BattleFighter br : roles.getRoles()) {
				br.initDownload();
			}
			step++;
		} else if (step >= 32 && step < 37) {
			step = 32 + roles.getDownloadedLength(5);
		} else if (step == 37) {
			// The equipped skills are downloaded, reset for the round and attached to the battle
			// UI, so they draw as part of `battleUI`.
			EquipedSkills.getInstance().download();
			EquipedSkills.getInstance().initRound();
			battleUI.addChild(EquipedSkills.getInstance()); // 添加技能
			Debug.i(getClass().getSimpleName(), "  init step ==", step);
			step++;
		} else if (step == 38) {
			// The map download starts only once the equipped skills have finished downloading.
			if (EquipedSkills.getInstance().isDownloaded()) {
				map.download();
				step++;
			}
		} else if (step == 39) {
			if (map.isDownloaded()) {
				// The guide is enabled or not from the map id, and the top buttons are hidden
				// while it is enabled.
				guide.initEnable(this, HandlerManage.getRoomHandler().mapId);
				playersTouch = new PlayersVs(this);
				topBtns.setVisible(!guide.isEnable());
				step++;
			}
		} else if (step == 40) { // 初始化结束
			// Last stage. Once the guide has downloaded, queued tasks are paused, `flag` switches
			// `update` and `visit` to play, and the loader is finished by returning `STEP_MAX`.
			if (guide.isDownloaded()) {
				Tasks.getInstance().setCanDo(false);
				deadAction.init(-1);
				flag = 0;// 开始游戏
				GameDriver.getInstance().setGameFps(20);
				step = STEP_MAX;
			}
		}
		return step;

	}

	/**
	 * Swaps in a game-over monitor through `setMonitor`, which destroys the previous one, then
	 * moves to state 1 so the monitor drives updates.
	 */
	@Override
	public void initGameover(GameOverData gd) {
		setMonitor(new GameOverMonitor(this, gd));
		flag = 1;
	}

	@Override
	public void cleanSoundRes() {
		// 清空当前战斗资源
		SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_BOMB_FLY);
		SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_NEAR_ATTACK);
		SoundManager.getInstance().unloadSound(SoundManager.ID_BATTLE_YOUR_TURN);
	}

	/**
	 * On leaving, the newhand guide overlay is shown again if the current guide has key 1.
	 */
	@Override
	public void onExit() {
		super.onExit();
		Guide gu = NewhandGuide.getInstance().getCurrentGuide();
		if (gu != null && gu.key == 1) {
			NewhandGuide.getInstance().setVisible(true);
		}
	}

	/**
	 * The frame-rate reset, the base-class clean, and the effect and resource cleanup run on every
	 * call. Everything inside the `doneDestroy` guard runs once, so the unguarded calls such as
	 * `skills.recycle()` are not reached a second time.
	 */
	@Override
	public void clean() {
		GameDriver.getInstance().setGameFps(20);
		super.clean();
		AngerTopEffect.clean();

		BattleRes.clean();

		if (!doneDestroy) {
			doneDestroy = true;
			SoundManager.getInstance().stopEffectWithStreamID(soundResID);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_USE_SKILL); // 不是停止，是取消预加载
			SoundManager.getInstance().unloadEffect(SoundManager.ID_GAME_CARD);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_TIMEOUT_NORMAL);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_TIMEOUT_URGE);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_RUN);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_ANGLE);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_PRESS_STRENGTH);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_RELEASE_STRENGTH);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_BOMB_CRITAL);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_BOMB_SKILL);
			SoundManager.getInstance().unloadSound(soundResID);
			SoundManager.getInstance().unloadSound(SoundManager.ID_GAME_START);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_GAME_DIALOG);
			SoundManager.getInstance().stopSound(SoundManager.ID_BATTLE_YOUR_TURN);
			SoundManager.getInstance().unloadSound(SoundManager.ID_BATTLE_WIND);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_WEATHER_FIRE);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_WEATHER_LIGHT);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_WEATHER_MIRROR);
			SoundManager.getInstance().unloadEffect(SoundManager.ID_MONSTER_RUN);

			// With `flag` at 3, neither `update` nor `visit` matches a case, so both stop doing
			// work apart from the debug paint hook.
			flag = 3;
			HandlerManage.destroyBattleHandler();
			HandlerManage.getAttachHandler().battleMeg = false;
			BattleTip.getInstance().clear();
			BottomMessage.getInstance().clear();

			cleanMap();

			roles = null;
			skills.recycle();
			skills = null;
			if (battleSkills != null) {
				battleSkills.clear();
				battleSkills = null;
			}

			if (monitor != null) {
				monitor.destroy();
				monitor = null;
			}

			if (powerAttack != null) {
				powerAttack.clean();
				powerAttack = null;
			}

			if (heroMove != null) {
				heroMove.destroy();
				heroMove = null;
			}

			AssistantAnimi.clean();

			UIEffets.getInstance().destroyTopEffects();
			UIEffets.getInstance().destroySpecialEffects();

			SkillRes.getInstance().destroy();
			HeroRole.clean();
			BattleFighter.clean();
			BattleRoles.getInstance().destroy();

			Shapers.getInstance().clear();
			Tasks.getInstance().clear();
			ParaSkill.clean();
			Debug.v("BattleController.destroy: battleUI");
			battleUI = null;
			playersTouch = null;
			animipalyerWind = null;
			// Clearing the static instance makes `getInstance` return null from here on.
			instance = null;
			guide = null;
			System.gc();

		}

	}

	/**
	 * State 0 runs the full play loop. State 1 updates only the fighters and the monitor, and runs
	 * queued tasks against that monitor. Other states do nothing.
	 */
	@Override
	public void update(float dt) {
		switch (flag) {
			case 0:
				doingGaming(dt);
				break;
			case 1:
				// 游戏之外的处理部分
				roles.doing(dt);
				monitor.doing(dt);
				if (monitor != null) { // 执行当前排队的任务
					Tasks.getInstance().doing(monitor);
				}
				break;
		}
	}

	private void doingWind() {
		animipalyerWind.nextFrame();
	}

	/** 游戏中 */
	@Override
	protected void doingGaming(float dt) {
		doingWind();
		BattleTip.getInstance().doing();
		BottomMessage.getInstance().doing();
		heroMove.doing();
		roles.doing(dt);
		guide.update(dt);
		elements.doing(dt);
		monitor.doing(dt);

		Tasks.getInstance().doing(monitor); // 执行当前排队的任务

		map.doing();
		UIEffets.getInstance().doing(dt);

		roles.toScreen(map.getMapOffX(), map.getMapOffY());
		guide.toScreen(map.getMapOffX(), map.getMapOffY());
		elements.toScreen(map.getMapOffX(), map.getMapOffY());
		MapUpdateView.getInstance().toScreen(map.getMapOffX(), map.getMapOffY());
		battleSkills.toScreen(map);
		UIEffets.getInstance().toScreen(map.getMapOffX(), map.getMapOffY());

		powerAttack.doingNotyourturn();

		battleUI.updating(dt);
		topBtns.updating(dt);
	}

	/**
	 * Key 4 is Android's back key. During play it quits when the battle guide is on and otherwise
	 * opens the battle menu. In other states it quits unless the game-over monitor is showing.
	 * Every key is reported as handled.
	 */
	@Override
	public boolean onKeyUp(int key) {
		// 返回键
		if (key == 4) {
			switch (flag) {
				case 0: // 游戏中
					if (BattleGuide.getInstance().isEnable()) {
						AndroidAppStart.getInstance().quitGame();
					} else {
						BattleMenuView.show(this);
						battleMenuDrawSelected = true;
					}
					break;
				default:
					if (!(monitor instanceof GameOverMonitor)) {
						AndroidAppStart.getInstance().quitGame();
					}
					break;
			}
		}
		return true;
	}

	/**
	 * During play the first handler that accepts the press wins, in a fixed order: monitor, UI
	 * effects, hero movement, attack control, menu button, dead mode, strength bar, and finally
	 * map. The local `flag` shadows the field and ends as true on every path.
	 */
	@Override
	public boolean onTouchBegan(int x, int y) {
		boolean flag = true;
		switch (this.flag) {
			case 0:
				if (monitor.pointerPressed(x, y)) {
					SoundManager.getInstance().playEffect(SoundManager.ID_CLICK_NORMAL);
				} else if (UIEffets.getInstance().onTouchBegan(x, y)) {
					UIEffets.getInstance().isTouched = true;
				} else if (heroMove.pointerPressed(x, y)) {
				} else if (powerAttack.pointerPressed(x, y)) {
				} else if (!BattleGuide.getInstance().isEnable() &&
						trMenu.pointerPressed(x, y)) {
					SoundManager.getInstance().playEffect(SoundManager.ID_CLICK_NORMAL);
				} else if (!BattleGuide.getInstance().isEnable() &&
						deadAction.pointerPressed(x, y)) {
				} else {
					// The strength bar's hit area is widget 5's clip extended 15 px upward with
					// its bottom edge unchanged. A clip at y=400 with height 40 accepts presses
					// from y=385 to the bottom at 440.
					UEWidget rw = battleUI.ue.getWidget(5);

					if (RectangleF.isIn(x, y, rw.module.clip.x,
							rw.module.clip.y - 15,
							rw.module.clip.width,
							rw.module.clip.height + 15)) {
						SoundManager.getInstance().playEffect(SoundManager.ID_CLICK_NORMAL);
						pressedStrength = true;
					} else {
						// The map does not pan while the game-start monitor is active.
						if (!(monitor instanceof GameStartMonitor)) {
							map.pointerPressed(x, y);
						}
					}
				}
				break;
			case 1:
				monitor.pointerPressed(x, y);
				isPressed = true;
				flag = isPressed;
				break;
		}
		return flag;
	}

	/**
	 * Drags follow the same order as presses. A drag that began on UI effects goes only to them,
	 * and a held strength bar blocks map panning.
	 */
	@Override
	public void onTouchMoved(int x, int y) {
		switch (flag) {
			case 0:
				if (!monitor.pointerDragged(x, y)) {
					if (UIEffets.getInstance().isTouched) {
						UIEffets.getInstance().onTouchMoved(x, y);
					} else if (!heroMove.pointerDragged(x, y) && !powerAttack.pointerDragged(x, y) &&
							!trMenu.pointerDragged(x, y)
							&& !deadAction.pointerDragged(x, y)) {
						if (!pressedStrength) {

							if (!(monitor instanceof GameStartMonitor)) {
								map.pointerDragged(x, y);
							}

						}

					}
				}
				break;
			case 1:
				if (monitor.pointerDragged(x, y)) {
				}
				break;
		}
	}

	/**
	 * `isPressed` is cleared before dispatch, so every release ends the press state in either
	 * mode.
	 */
	@Override
	public void onTouchEnded(int x, int y) {
		isPressed = false;
		switch (flag) {
			case 0:
				if (!monitor.pointerReleased(x, y)) {
					if (UIEffets.getInstance().isTouched) {
						UIEffets.getInstance().isTouched = false;
						UIEffets.getInstance().onTouchEnded(x, y);
					} else if (!heroMove.pointerReleased(x, y) &&
							!powerAttack.pointerReleased(x, y)) {
						if (trMenu.pointerReleased(x, y)) {

							// The menu opens only if the button is still selected at release; it
							// is deselected first so the close image returns to normal.
							if (trMenu.isSelected()) {
								trMenu.setSelected(false);
								BattleMenuView.show(this);
								battleMenuDrawSelected = true;
							}
						} else if (!deadAction.pointerReleased(x, y)) {
							if (pressedStrength) {
								// The release area is 25 px taller than the clip but starts 15 px
								// above it, so it reaches 10 px below. For clip y=400 and height
								// 40, the press range is 385–440 and the release range is 385–450.
								// `pressedStrength` is cleared whether or not the release lands
								// inside.
								UEWidget rw = battleUI.ue.getWidget(5);
								// 判断释放的范围，判断， 系统移动力量控制条
								if (RectangleF.isIn(x, y,
										rw.module.clip.x,
										rw.module.clip.y - 15,
										rw.module.clip.width,
										rw.module.clip.height + 25)) {
									battleUI.rememberStrengthX = x;
								}
								pressedStrength = false;
							} else {
								if (!(monitor instanceof GameStartMonitor)) {
									map.pointerReleased(x, y);
								}
							}

						}
					}
				}
				break;
			case 1:
				if (monitor.pointerReleased(x, y)) {
				}
				break;
		}
	}

	/**
	 * In state 1 the game-over monitor is drawn on top of the full battle, because `paintGaming`
	 * itself calls `monitor.draw`. Other monitors draw alone.
	 */
	@Override
	public void visit(Graphics g) {
		switch (flag) {
			case 0:
				paintGaming(g);
				break;
			case 1:
				if (monitor instanceof GameOverMonitor) {
					paintGaming(g);
				} else {
					monitor.draw(g);
				}

				break;
		}

		if (Debug.SCREEN_PRINT) {
			paintDebug(g);
		}
	}

	private void paintDebug(Graphics g) {
	}

	/**
	 * Paints back to front after clearing the screen: map layers, then fighters and shapes,
	 * dialogs, wind, HP bars, minimap, menu button, UI, controls and monitor.
	 * `hideRolesAndElements` removes the fighters, shapes, MP bar and HP bars but keeps dialogs
	 * and the UI.
	 */
	private void paintGaming(Graphics g) {
		g.fillRect(0, 0, Screen.GAME_W, Screen.GAME_H, 0);
		map.paint(g); // 绘制地图
		map.paintBackground(g);
		if (!hideRolesAndElements) {
			map.paintElementsBackground(g, elements);
		}
		map.paintAlphaBackground(g);
		map.drawEnd(g);
		guide.drawBackground(g);
		if (!hideRolesAndElements) {
			roles.draw(g);
			elements.draw(g);
			roles.drawUpper(g);
			heroMove.paintMpBar(g);
		}
		roles.drawDialog(g);
		guide.draw(g);
		if (!hideRolesAndElements) {
			roles.drawTopOffFullScreen(g);
		}
		BottomMessage.getInstance().draw(g);
		paintWind(g);
		if (!hideRolesAndElements) {
			paintVS(g);
		}
		map.paintSmallMap(g);

		if (!BattleGuide.getInstance().isEnable()) {

			// The close button is hidden while the battle guide is on. Its pressed image is used
			// while the menu is shown as selected or the button is held.
			g.drawImage(battleMenuDrawSelected
					|| trMenu.isSelected() ? BattleRes.imgBtnClose2
							: BattleRes.imgBtnClose1,
					trMenu.getRect().x, trMenu.getRect().y);
		}
		// 操作控制层，以及战场UI
		battleUI.visit(g);

		UIEffets.getInstance().paintSpecial(g);
		// The power aiming and movement controls are drawn only while the panel is shown; see
		// `setShowPanel`.
		if (showPanel) {
			powerAttack.draw(g);
			heroMove.paint(g);
		}
		guide.drawTop(g);
		monitor.draw(g);
		UIEffets.getInstance().paintTopEffects(g);

		BattleTip.getInstance().draw(g);

		monitor.drawUpper(g);
		topBtns.visit(g);
	}

	@Override
	public int getGameCX() {
		// Battle type 0 uses the screen's horizontal centre; other types shift it 30 px left.
		return battleType == 0 ? Screen.HALF_SW : Screen.HALF_SW - 30;
	}

	/**
	 * Shared across views and created in loading step 9. `setWindFactor` dereferences it, so it
	 * must not be called before that step or after `clean` nulls it.
	 */
	private static AnimiActor animipalyerWind;

	/**
	 * Copied from the room's game factor in loading step 0.
	 */
	public static byte windAmplify = 0; // 风力放大值

	private static byte windFactor = 0;

	public boolean showWind;

	/** 战场当前风力 */
	private void paintWind(Graphics g) {
		if (BattleScene.battleType == 1 && showWind) {
			int wx = Screen.GAME_W - 215;
			animipalyerWind.draw(g, wx, 170);
			int abswind = windFactor < 0 ? -windFactor : windFactor;
			int wind = abswind / 10;
			if (abswind % 10 > 0) {
				wind++;
			}
			BattleRes.numbers.draw(g, (byte) 4, wind, wx, 167, 96);
		}

	}

	/**
	 * Reset to false in loading step 0; while true, `paintGaming` skips the fighters and shapes.
	 */
	public boolean hideRolesAndElements;

	/** 绘制PKvs状态信息 */
	private void paintVS(Graphics g) {
		int selfH = 50;
		int selfOffY = 210;
		int enemyOffY = 210;

		for (BattleFighter role : BattleRoles.getInstance().getRoles()) {
			if (role.showVS()) {
				int dx = 5, dy, nameX;
				if (role.isEnemy()) {
					dy = enemyOffY;
					enemyOffY += selfH;
					dx = Screen.GAME_W - 5 - BattleRes.imgHP02Bg.getWidth();
					nameX = dx - 78 + BattleRes.imgHP02Bg.getWidth();
				} else {
					dy = selfOffY;
					selfOffY += selfH;
					nameX = dx + 78;
				}

				switch (role.getPlayer().playerType) {
					case 1:
					case 2:
					case 4:
						continue;
				}

				// Scales the drawn HP to a 115 px bar. 30 of 1000 gives 3 px, and 5 of 1000 gives
				// 0, which the next step raises to 2 so any fighter with HP left shows a sliver.
				int hplength = role.getDrawHp() * 115 / role.getHpMax();

				if (role.getDrawHp() > 0) {
					hplength = Math.max(hplength, 2);
				}

				g.push();
				g.translate(dx, dy);
				// Enemy bars are mirrored by shifting one image width and flipping x, so they
				// empty toward the screen edge instead of the centre.
				if (role.isEnemy()) {
					g.translate(BattleRes.imgHP02Bg.getWidth(), 0);
					g.scale(-1, 1);
				}
				g.drawImage(BattleRes.imgHP02Bg, 0, 0);
				g.drawImage(BattleRes.imgHP02, 9, 0, 9, 0, hplength, BattleRes.imgHP02Bg.getHeight());
				g.pop();
				g.setTextSize(19);
				// Enemy names and your side's names use different text colours; the text size is
				// restored afterwards.
				g.drawString(role.getName(), nameX, dy + 19, role.isEnemy() ?
						61695 : 16772172, 66);
				g.setTextSizeMedium();
			}
		}
	}

	/**
	 * Safe to call more than once, since the null check skips a map that is already cleaned.
	 */
	public void cleanMap() {
		if (map != null) {
			map.clean();
			map = null;
		}
	}

	public HeroAttackControl getPowerAttack() {
		return powerAttack;
	}

	@Override
	public Monitor getMonitor() {
		return monitor;
	}

	/**
	 * Destroys the current monitor before installing the new one, so the caller hands ownership of
	 * the new monitor to this view.
	 */
	@Override
	public void setMonitor(Monitor monitor) {
		if (this.monitor != null) {
			this.monitor.destroy();
			this.monitor = null;
		}
		this.monitor = monitor;
	}

	@Override
	public BattleMapControl getMap() {
		return map;
	}

	@Override
	public BattleTopUI getBattleUI() {
		return battleUI;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
	}

	public HeroControl getHeroMove() {
		return heroMove;
	}

	public void setHeroMove(HeroControl heroMove) {
		this.heroMove = heroMove;
	}

	public PlayersVs getPlayersTouch() {
		return playersTouch;
	}

	public boolean isShowPanel() {
		return showPanel;
	}

	/**
	 * Also shows or hides the whole battle UI, so it needs `battleUI`, which exists from loading
	 * step 9 until `clean`.
	 */
	public void setShowPanel(boolean showPanel) {
		this.showPanel = showPanel;
		battleUI.setVisible(showPanel);
	}

	private PlayersVs playersTouch;

	public static byte getWindFactor() {
		return windFactor;
	}

	private boolean shortcutChatVisible;
	private boolean isChatViewShow;
	/**
	 * Set the first time `clean` runs so that its teardown block runs only once.
	 */
	private boolean doneDestroy;

	/**
	 * Stores the wind value and picks the wind animation action by sign: 0 selects action 2,
	 * positive selects action 0 and negative selects action 1.
	 */
	public static void setWindFactor(byte windFactor) {
		BattleView.windFactor = windFactor;
		if (windFactor == 0) {
			animipalyerWind.setCurrentAction(2);
		} else if (windFactor > 0) {
			animipalyerWind.setCurrentAction(0);
		} else {
			animipalyerWind.setCurrentAction(1);
		}
	}

	/**
	 * Created in loading step 9. During the guide its visibility follows whether the guide is
	 * enabled.
	 */
	private BattleTopBtns topBtns;

	@Override
	public BattleTopBtns getTopBtns() {
		return topBtns;
	}

}
