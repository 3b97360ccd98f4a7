/*
 * Runs the scripted tutorial battle one phase at a time: the constructor takes an option byte, and
 * each frame `doing(dt)` calls the routine for that option. Each routine is a small state machine
 * on the shared `step` field. A step either acts once and moves on, or polls a condition (aside
 * dialog done, animation over, camera check, time since `time`) and moves on only when it holds.
 * The routines read and write the BattleGuide singleton (mapIndex, doneFirstMonster, kill settings
 * and so on), which picks the branch and carries progress from one monitor to the next. Many
 * routines end by handing control to SelfMonitor or WaitingNewRound through `battle.setMonitor`.
 */
package game.battle.monitor.battleguide;

import com.qq.engine.action.interval.FadeIn;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.action.fighter.ActionRoleDead;
import game.battle.action.fighter.ActionWaiting;
import game.battle.attack.skill.EquipedSkills;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.fighter.MonsterFighter;
import game.battle.fighter.dialog.RoleDialog;
import game.battle.fighter.dialog.TextDialog;
import game.battle.guide.BattleGuide;
import game.battle.monitor.Monitor;
import game.battle.monitor.self.SelfMonitor;
import game.battle.monitor.waiting.WaitingNewRound;
import game.battle.task.Tasks;
import game.battle.ui.msgUI.BattleTip;
import game.battle.ui.toplayer.UIAsideDialog;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.data.role.HeroData;
import xyj.game.commonui.BattleStrings;
import xyj.game.resource.roleanimi.HeroAnimi;
import xyj.game.resource.roleanimi.HeroAnimiPosUpdate;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.service.DoingManager;
import xyj.service.SoundManager;
import xyj.utils.GameUtils;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * 战斗的新手引导的状态 不具备独立性,必须在新手引导模式下使用
 * */
public class GuideMonitor extends Monitor {
	/** 武器引导*/
	public static final byte OPTION_WEAPON = 0x00;
	/** 头盔引导*/
	public static final byte OPTION_HEAD = 0x01;
	/** 游戏开始鼓励*/
	public static final byte OPTION_ENCOURAGE = 0x02;
	/** 第一次练习*/
	public static final byte OPTION_FIRST_MONSTER = 0x03;
	/** 第二次练习*/
	public static final byte OPTION_SECOND_MONSTER = 0x04;
	/** 受伤引导*/
	public static final byte OPTION_DAMAGED = 0x06;
	/** 全程移动和攻击*/
	public static final byte OPTION_GAME_START = 0x07;
	/** 角度调节*/
	public static final byte OPTION_DONE_ANGLE = 0x08;
	/** 大招*/
	public static final byte OPTION_LARGER = 0x09;
	/** 3级打怪*/
	public static final byte OPTION_THIRD_MONSTER = 0x0a;
	/** 释放技能*/
	public static final byte OPTION_GUIDE_SKILL = 0x0b;
	
	/**
	 * Map IDs that the constructor looks up in BattleRoles and casts to MonsterFighter. Each
	 * routine after that uses the cached references.
	 */
	public static final byte MONSTER1_ID = 21;
	public static final byte MONSTER2_ID = 22;
	public static final byte MONSTER3_ID = 23;
	
	/**
	 * HP written into hpMax, hp and setHp when a practice target appears. HP_MAX_1 is used for
	 * monster1 in the head guide and for monster2 on map 1. HP_MAX_2 is used for monster2 on map
	 * 2, and HP_MAX_3 for monster3.
	 */
	public static final int HP_MAX_1 = 840;
	public static final int HP_MAX_2 = 1560;
	public static final int HP_MAX_3 = 1800;
	
	/**
	 * MONSTER1_SCALE is also the start scale for monster2 and monster3 on map 2. They then grow
	 * toward MONSTER2_SCALE or MONSTER3_SCALE by 0.02 per frame.
	 */
	private static final float MONSTER1_SCALE = 0.9F;
	private static final float MONSTER2_SCALE = 1.15F;
	private static final float MONSTER3_SCALE = 1.4F;
	
	private HeroRole hero;
	private BattleRoles roles;
	private BattleGuide guide;
	private MonsterFighter monster1;
	private MonsterFighter monster2;
	private MonsterFighter monster3;
	/**
	 * Current step of whichever routine the option selects. It starts at 0 with each new instance.
	 * pointerPressed also reads it to know whether the game-start guide is waiting for a tap.
	 */
	private byte step;
	/**
	 * Rebuilt each time a routine needs to wait for the camera. Steps advance only once its
	 * check() returns true.
	 */
	private CameraChecker inscreen;
	/**
	 * Pickup animation actor added to UIEffets. The step after the pickup waits for its isOver().
	 */
	private UIPlayerAnimiActor se;
	/** 鼓励 */
	public int bombX;
	/**
	 * Millisecond timestamp from System.currentTimeMillis, reset just before each timed wait.
	 * pointerPressed also measures its 500 ms tap delay from it.
	 */
	private long time;
	
	/**
	 * Scale used while a monster grows. It holds the unclamped value, so it can pass the target
	 * and end the growth loop, and it is set to -1 once growth finishes.
	 */
	private float currentScale;
	private float targetBigScale;
	/**
	 * Last aside dialog created. asideDialogFinish does not read this field.
	 */
	public UIAsideDialog asideDialog;

	/**
	 * Each GuideMonitor serves a single option. A new instance starts at step 0, and all per-phase
	 * progress that must survive lives on BattleGuide.
	 */
	public GuideMonitor(BattleView battle, byte option) {
		super(battle);
		this.monitorOption = option;
		
		this.hero = HeroRole.getInstance();
		this.roles = BattleRoles.getInstance();
		this.guide = BattleGuide.getInstance();
		this.monster1 = (MonsterFighter) roles.getByMapID(MONSTER1_ID);
		this.monster2 = (MonsterFighter) roles.getByMapID(MONSTER2_ID);
		this.monster3 = (MonsterFighter) roles.getByMapID(MONSTER3_ID);
		
		// On map 2 the background alpha starts disabled. The first-monster and second-monster
		// routines turn it back on after a death and then wait for isBackgroundAlphaOver before
		// they continue.
		if(guide.mapIndex == 2) {
			battle.getMap().getMapDesc().setBackgroundAlphaEnable(false);
		}
		// Only the two pickup phases play the item sound on creation. Their routines then play the
		// pickup effect on their first frame.
		if(option == OPTION_HEAD || option == OPTION_WEAPON) {
			SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_ITEM);
		}
		
		BattleTip.getInstance().setCanDisappear();
	}
	
	@Override
	public void doing(float dt) {
		// OPTION_LARGER has no case, so `doing` does nothing for it. OPTION_ENCOURAGE uses
		// doingEncourage1 on map 1 and doingEncourage2 on any other map.
		switch(monitorOption) {
		case OPTION_ENCOURAGE:
			if(guide.mapIndex == 1) {
				doingEncourage1();
			}else {
				doingEncourage2();
			}
			break;
		case OPTION_DAMAGED:
			doingDamaged();
			break;
		case OPTION_WEAPON:
			doingWeapon();
			break;
		case OPTION_HEAD:
			doingHead();
			break;
		case OPTION_FIRST_MONSTER:
			doingFirstMonster();
			break;
		case OPTION_SECOND_MONSTER:
			doingSecondMonster();
			break;
		case OPTION_GAME_START:
			doingGameStart();
			break;
		case OPTION_DONE_ANGLE:
			doingDoneAngle();
			break;
		case OPTION_GUIDE_SKILL:
			doingUseSkill();
			break;
		case OPTION_THIRD_MONSTER:
			doingThirdMonster();
			break;
		}
	}

	/**
	 * Final phase of map 2. It runs only after the second monster is done. Step 5 has no branch,
	 * so once gameOver is set, later frames do nothing.
	 */
	private void doingThirdMonster() {
		if(guide.mapIndex == 2) {
			if(guide.doneSecondMonster) {
				// Tasks are cleared and the guide-over request is sent on this single frame,
				// before monster3's death action starts.
				if(step == 0) {
					Tasks.getInstance().clear();
					HandlerManage.getPveHandler().reqGuideOver();
					Debug.d("GuideMonitor.reqGuideOver");
					monster3.setAction(new ActionRoleDead(monster3));
					step++;
				}else if(step == 1) {
					// The death action is polled until canDoOther() reports it can be replaced.
					// Only then does the closing camera wait begin.
					if(monster3.getAction().canDoOther()) {
						step++;
					}
				}else if(step == 2) {
					guide.apMubiao = null;
					
					inscreen = new CameraChecker(500);
					time = System.currentTimeMillis();
					step++;
				}else if(step == 3) {
					// Both conditions must hold: the camera check passes and more than 100 ms have
					// passed since step 2.
					if(inscreen.check() && System.currentTimeMillis() - time > 100) {
						showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide28));
						step++;
					}
				}else if(step == 4) {
					// Ending the guide waits for both role dialogs and the aside dialog to be
					// gone. Otherwise gameOver could cut off a line still on screen.
					if(!roles.hasDialog() && asideDialogFinish()) {
						guide.gameOver = true;
						step++;
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing until the weapon or the anger skill has been used. It then plays the
	 * goal-reached animation, waits until apMubiao is hidden, and returns control to the hero.
	 * Step 3 is terminal.
	 */
	private void doingUseSkill() {
		if(guide.angerUsed || guide.weaponUsed) {
			if(step == 0) {
				guide.initMubiaodacheng();
				guide.tipEnable = false;
				step++;
			}else if(step == 1) {
				if(!guide.apMubiao.isVisible()) {
					step++;
				}
			}else if(step == 2) {
				changeToHeroAttack();
				guide.initApGuangShow(48);
				step++;
			}
		}
	}
	
	/**
	 * Grows monster1 by 0.1 per frame until its scale reaches 1.5. It then refills it to 700 HP
	 * and sets up a three-round kill.
	 */
	private void doingReborn() {
		if(step == 0) {
			float scale = monster1.getScale();
			if(scale < 1.5) {
				scale += 0.1F;
				monster1.setScale(scale);
			}else {
				guide.doneFirstMonster = true;
				
				// hpMax is written on the player data first, so setHp(getHpMax()) refills to the
				// new 700.
				monster1.getPlayer().hpMax = 700;
				monster1.setHp(monster1.getHpMax());
				RoleDialog rd = new TextDialog(monster1, Strings.getString(BattleStrings.android_id_battle_guide11));
				battle.getMap().moveCamera(monster1, (byte) -1);
				
				inscreen = new CameraChecker(500, monster1, rd);
				step++;
			}
		}else if(step == 1) {
			if(inscreen.check()){
				guide.killMonsterID = monster1.getID();
				guide.killDamaged = false;
				guide.killDamages = new int [3];
				guide.killRound = 0;
				int allhp = monster1.getHpMax();
				// The HP is split into 10%, 20% and the remainder. The last share absorbs integer
				// rounding, so the three always sum to hpMax. For 700 that gives 70, 140 and 490;
				// for 705 it gives 70, 141 and 494.
				int hurt1 = allhp * 1 / 10;
				int hurt2 = allhp * 2 / 10;
				int hurt3 = allhp - hurt1 - hurt2;
				guide.killDamages[0] = hurt1;
				guide.killDamages[1] = hurt2;
				guide.killDamages[2] = hurt3;
				
				showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide12));
				changeToAngerSkill(false);
				step++;
			}
		}
	}
	
	/**
	 * Angle-adjust phase. It marks doneAngle, shows the goal-reached animation with argument 2.0,
	 * waits for it to hide, shows an aside, then enables attack and weapon splash.
	 */
	private void doingDoneAngle() {
		if(step == 0) {
			guide.initMubiaodacheng(2.0F);
			guide.tipEnable = false;
			guide.doneAngle = true;
			step++;
		}else if(step == 1) {
			if(!guide.apMubiao.isVisible()) {
				showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide13));
				step++;
			}
		}else if(step == 2) {
			if(asideDialogFinish()) {
				guide.initApAttack(true);
				guide.canPressAttack = true;
				guide.setCanWeaponSplash(true);  
				guide.hasPressedAttack = true;
				guide.initApGuangShow(48);
				// Sets SelfMonitor directly rather than through changeToHeroAttack, so the camera
				// is not moved back to the hero here.
				battle.setMonitor(new SelfMonitor(battle));
				step++;
			}
		}
	}

	/**
	 * Helmet pickup and the first target. Steps run: pickup animation, message, goal animation, a
	 * 100 ms pause, wait for the hero animation to load, aside, reveal monster1, aside, attack
	 * guide, then hand over to the hero.
	 */
	private void doingHead() {
		if(step == 0) {
			guide.doneHat = true;
			guide.tipEnable = false;
			SoundManager.getInstance().playEffect(SoundManager.ID_GUIDE_PICKUP);
			
			// Stops any current walk and locks both directions, so the hero cannot leave while the
			// pickup animation plays.
			battle.getHeroMove().stop();
			guide.canMoveLeft = false;
			guide.canMoveRight = false;
			guide.initPickupaAnimi();
			
			se = new UIPlayerAnimiActor(HeroRole.getInstance(), guide.apPickup, 0, false, false);
			UIEffets.getInstance().add(se);
			
			step++;
		}else if(step == 1) {
			if(se.isOver()) {
				step++;
				
				// The message text is chosen by HeroData gender: 0 selects guide14 and any other
				// value selects guide15.
				MessageItemString mi = new MessageItemString(
						HeroData.getInstance().gender == 0 ? Strings.getString(BattleStrings.android_id_battle_guide14) : 
					Strings.getString(BattleStrings.android_id_battle_guide15));
				MessageManager.getInstance().addMessageItem(mi);
				MessageManager.getInstance().setCanDoNext(true);
				
				//立即更新装备
				HeroData.getInstance().equip.setEquipKey((byte) 0, guide.clothKey);
				// Equipment slot 0 is set to guide.clothKey. A HeroAnimiPosUpdate is queued in
				// DoingManager, and step 5 waits on isDownloaded() for the hero animation.
				HeroAnimi ha = (HeroAnimi)hero.getRoleAnimi();
				DoingManager.getInstance().put(new HeroAnimiPosUpdate(ha, (byte) 0, guide.clothKey));
			}
		}else if(step == 2) {
			// setCanDoNext(true) is set before the message is queued and turned off again once it
			// is over. This keeps message advancing limited to this span.
			if(MessageManager.getInstance().isOver()){
				MessageManager.getInstance().setCanDoNext(false);
				guide.initMubiaodacheng();
				step++;
			}
		}else if(step == 3) {
			if(!guide.apMubiao.isVisible()){
				time = System.currentTimeMillis();
				step++;
			}
		}else if(step == 4) {
			if(System.currentTimeMillis() - time > 100){
				step++;
			}
		}else if(step == 5) {
			// The hero is switched to ActionWaiting only after its animation reports downloaded.
			// It is also turned to direction 1, with movement and the panel hidden for the aside.
			if(hero.getRoleAnimi().isDownloaded()) {
				hero.setAction(new ActionWaiting(hero));
				showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide16));
				hero.getMap().setBattleTask(Strings.getString(BattleStrings.android_id_battle_guide17));
				hero.setDirect((byte) 1);
				guide.canMoveLeft = false;  
				guide.canMoveRight = false;
				battle.setShowPanel(false);
				
				step++;
			}
		}else if(step == 6) {
			// monster1 is made visible only after the aside closes. The checker waits on the
			// camera move and the monster's TextDialog.
			if(asideDialogFinish()) {
				battle.getMap().moveCamera(monster1);
				inscreen = new CameraChecker(1000, monster1, new TextDialog(monster1, Strings.getString(BattleStrings.android_id_battle_guide18)));
				monster1.setDirect((byte) 0);
				monster1.setVisible(true);
				guide.monster1Visible = true;
				step++;
			}
		}else if(step == 7) {
			if(inscreen.check()) {
				showAsideDialog(Strings. getString(BattleStrings.android_id_battle_guide19));
				step++;
			}
		}else if(step == 8) {
			if(asideDialogFinish()) {
				step++;
				battle.setShowPanel(true);
				guide.initApAttackGuide();
			}
		}else if(step == 9) {
			// A null apAttackGuide counts as finished, so the routine cannot stall if no attack
			// guide was created.
			if(guide.apAttackGuide == null || guide.apAttackGuide.isLast()) {
				step++;
			}
		}else if(step == 10) {
			// Step 10 has no step++. It is the last step, and its HP reset, kill setup and
			// changeToHeroAttack repeat on every frame this monitor still receives.
			monster1.getPlayer().hpMax = HP_MAX_1;
			monster1.getPlayer().hp = HP_MAX_1;
			monster1.setHp(HP_MAX_1);
			
			guide.killMonsterID = monster1.getID();
			guide.killDamaged = false;
			guide.killRound = 0;
			// One kill entry equal to the full 840 HP.
			guide.killDamages = new int [1];
			guide.killDamages[0] = monster1.getHpMax();
			
			guide.initApGuangShow(28);
			changeToHeroAttack();
		}
	}

	/**
	 * Movement tutorial on map 1 and angle tutorial on other maps. Both show an image that stays
	 * up until a tap clears it, then wait 200 ms and hand over to WaitingNewRound.
	 */
	private void doingGameStart() {
		if(guide.mapIndex == 1) {
			if(step == 0) {
				EquipedSkills.getInstance().initSkillBtnHas();
				showAsideDialog(new String[]{Strings.getString(BattleStrings.android_id_battle_guide41), Strings.getString(BattleStrings.android_id_battle_guide20)});
				step++;
			}else if(step == 1) {  
				// An empty step that only delays the aside-finished check by one frame.
				step++;
			}else if(step == 2) {
				if(asideDialogFinish()) {
					battle.setShowPanel(true);
					step++;
				}
			}else if(step == 3) {
				// Raises the move image flag. Step 4 confirms it is set and records `time`, the
				// start of the 500 ms period during which pointerPressed ignores taps.
				guide.moveImageDraw = true;
				step++;
			}else if(step == 4) {
				if(guide.moveImageDraw) {
					step++;
					//显示时间
					time = System.currentTimeMillis();
				}
			}else if(step == 5) {
				// Step 5 is the value pointerPressed checks. Only a tap there, after 500 ms,
				// clears moveImageDraw and lets this step advance.
				if(!guide.moveImageDraw) {
					step++;
				}
			}else if(step == 6) {
				if(System.currentTimeMillis() - time > 200) {
					step++;
				}
			}else if(step == 7) {
				//最后一步第一次等待新回合
				battle.setMonitor(new WaitingNewRound(battle));
				step++;
			}
		}else {
			//第二轮
			if(step == 0) {
				// monster1 is reused on this map at MONSTER1_SCALE, facing direction 0, and attack
				// input is reset with initApAttack(false).
				monster1.setDirect((byte) 0);
				monster1.setScale(MONSTER1_SCALE);
				guide.initApAttack(false);
				
				EquipedSkills.getInstance().initSkillBtnHas();
				showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide22));
				step++;
			}else if(step == 1) {
				if(asideDialogFinish()) {
					inscreen = new CameraChecker(1000, monster1, new TextDialog(monster1, Strings.getString(BattleStrings.android_id_battle_guide21)));
					monster1.setDirect((byte) 0);
					
					step++;
				}
			}else if(step == 2) {
				// After the camera check, angleImageDraw is raised. Steps 3 to 5 mirror the map 1
				// move image, with step 4 as the tap step in pointerPressed.
				if(inscreen.check()){
					guide.angleImageDraw = true;
					step++;
				}
			}else if(step == 3) {
				if(guide.angleImageDraw) {
					step++;
					//角度:显示时间
					time = System.currentTimeMillis();
				}
			}else if(step == 4) {
				if(!guide.angleImageDraw) {
					step++;
				}
			}else if(step == 5) {
				if(System.currentTimeMillis() - time > 200) {
					step++;
				}
			}else if(step == 6) {
				// step++ runs first, then attack is disabled and angle change enabled with splash.
				// The tip arrow uses action 6 at pointTipTop before the WaitingNewRound hand-over.
				step++;
				
				guide.initApAttack(false);
				guide.canPressAttack = false;
				guide.canChangeAngle = true;
				guide.upAngleSplash = true;
				
				guide.tipEnable = true;
				guide.tipArrow.setCurrentAction(6);
				guide.tipArrowX = guide.guideRes.pointTipTop.x;
				guide.tipArrowY = guide.guideRes.pointTipTop.y;
				
				//第二次等待时需要隐藏炮台和角度调节器
				battle.setMonitor(new WaitingNewRound(battle, false));
			}
		}
		
	}

	/**
	 * Reaction after the hero is hit. Map 1 runs once through step 0. Map 2 before the first kill
	 * runs once with a text that depends on killRound. After the first kill there is no step
	 * check, so that branch runs every frame.
	 */
	private void doingDamaged() {
		if(guide.mapIndex == 1) {
			if(step == 0) {
				battle.getMap().moveCamera(monster2);
				monster2.setDialog(new TextDialog(monster2, Strings.getString(BattleStrings.android_id_battle_guide23)));
				guide.killDamaged = false;
				changeToHeroAttack();
				
				step++;
			}
		}else if(!guide.doneFirstMonster) {
			if(step == 0) {
				String ts = Strings.getString(BattleStrings.android_id_battle_guide24);
				// killRound equal to 1 selects guide25; any other round keeps guide24.
				if(guide.killRound == 1) {
					ts = Strings.getString(BattleStrings.android_id_battle_guide25);
				}
				monster1.setDialog(new TextDialog(monster1, ts));
				guide.killDamaged = false;
				changeToHeroAttack();
				
				step++;
			}
		}else {
			// damageIndex lives on BattleGuide, so the taunt is shown only once across all damaged
			// monitors, not once per instance.
			if(guide.damageIndex == 0) {
				guide.damageIndex++;
				monster2.setDialog(new TextDialog(monster2, Strings.getString(BattleStrings.android_id_battle_guide26)));
			}
			
			// Once the second monster is done, anger is refilled and the skill buttons re-enabled
			// before returning control to the hero.
			if(guide.doneSecondMonster) {
				changeToAngerSkill(true);
				changeToHeroAttack();
			}
		}
		
	}

	/**
	 * Puts the hero in skill-attack mode. It shows the panel, fills anger only when `anger` is
	 * true, locks movement, enables weapon, anger skill and attack, and resets skill selection.
	 */
	private void changeToAngerSkill(boolean anger) {
		if(!battle.isShowPanel()) {
			battle.setShowPanel(true);
		}
		
		if(anger) {
			setAngerFull();
		}
		guide.canMoveLeft = false;  
		guide.canMoveRight = false;
		guide.setCanShowWeapon(true);
		guide.setCanPressWeapon(true);
		guide.setCanPressAngerSkill(true); 
		guide.canPressAttack = true;
		guide.initApAttack(false);
		guide.killDamaged = false;
		EquipedSkills.getInstance().initSelected();
	}

	/**
	 * Sets anger to getAngerMax() cast to short.
	 */
	private void setAngerFull() {
		HeroRole.getInstance().setAnger((short)HeroRole.getInstance().getAngerMax());
	}

	/**
	 * On map 1 this ends the guide after monster2 dies. On map 2 it plays the anger-skill award,
	 * reveals and grows monster3, then points at the anger button.
	 */
	private void doingSecondMonster() {
		if(guide.mapIndex == 1) {
			if(step == 0) {
				if (!battle.isShowPanel()) {
					 battle.setShowPanel(true);
				 }
				 Tasks.getInstance().clear();
				 // The request is sent once in step 0, together with the death action. Step 2 sets
				 // gameOver only after that action allows others.
				 HandlerManage.getPveHandler().reqGuideOver();// 告诉服务器，引导完成，发一条信息即可
				 monster2.setAction(new ActionRoleDead(monster2));
				 
				 guide.initApGuangHide();
				 
				 step++;
			 }else if(step == 1) {
				 if(monster2.getAction().canDoOther()) {
					 step++;
				 }
			 }else if(step == 2) {
				 guide.gameOver = true;
				step++;
			}
		}else if(guide.mapIndex == 2) {
			if(step == 0) {
				guide.doneSecondMonster = true; 
				guide.monster2Visible = false;
				guide.initApGuangHide();
				
				monster2.setAction(new ActionRoleDead(monster2));
				step++;
			}else if(step == 1) {
				if(monster2.getAction().canDoOther()) {
					// First frame after the death re-enables background alpha. Later frames wait
					// for the alpha effect to finish before presenting the skill.
					if(!battle.getMap().getMapDesc().isBackgroundAlphaEnable()) {
						battle.getMap().getMapDesc().setBackgroundAlphaEnable(true);
					}else if(battle.getMap().getMapDesc().isBackgroundAlphaOver()) {
						changeToAngerSkill(true);
						//显示出界面
						if(!battle.isShowPanel()) {
							battle.setShowPanel(true);
						}
						
						EquipedSkills es = EquipedSkills.getInstance();
						es.setHasAngerSkill(true);
						guide.setCanPressAngerSkill(true);
						es.initSelected();
						es.setCanPress(false);
						
						// The button is filled, made transparent, moved to screen centre and faded
						// in over 1.0. Its home position is first saved in getAngerSkillX/Y for
						// the move back in step 4.
						es.angerSkillBtn.setBarProgress(1.0F);
						es.angerSkillBtn.setAlpha(0);
						guide.getAngerSkillX = es.angerSkillBtn.getPositionX();
						guide.getAngerSkillY = es.angerSkillBtn.getPositionY();
						es.angerSkillBtn.setPosition(Screen.HALF_SW, Screen.HALF_SH);
						es.angerSkillBtn.runAction(FadeIn.create_2(1.0F));
						
						time = System.currentTimeMillis();
						step++;
					}
				}
			}else if(step == 2) {
				// Timed chain: 1800 ms until the award text, 1500 ms until it closes, 1000 ms
				// until the button moves home over 0.5, then 700 ms until monster3 appears.
				if(System.currentTimeMillis() - time > 1800) {
					guide.initGetAngerSkill();
					
					time = System.currentTimeMillis();
					step++;
				}
			}else if(step == 3) {
				if(System.currentTimeMillis() - time > 1500) {
					guide.getWeaponText = null; 
					
					guide.finishGetAngerSkill();
					
					time = System.currentTimeMillis();
					step++;
				}
			}else if(step == 4) {
				if(System.currentTimeMillis() - time > 1000) {
					EquipedSkills es = EquipedSkills.getInstance();
					es.angerSkillBtn.runAction(MoveTo.create(0.5F, PointF.create(guide.getAngerSkillX, guide.getAngerSkillY)));
					time = System.currentTimeMillis();
					step++;
				}
			}else if(step == 5) {
				if(System.currentTimeMillis() - time > 700) {
					// monster3 starts at MONSTER1_SCALE with HP_MAX_3. It gets one kill entry
					// equal to its full 1800 HP.
					monster3.setVisible(true);
					monster3.setScale(MONSTER1_SCALE);
					monster3.setDirect((byte) 0);
					monster3.getPlayer().hpMax = HP_MAX_3;
					monster3.getPlayer().hp = HP_MAX_3;
					monster3.setHp(HP_MAX_3);
					battle.getMap().moveCamera(monster3);
					
					guide.killMonsterID = monster3.getID();
					guide.killRound = 0;
					guide.killDamaged = false;
					guide.killDamages = new int [1];
					int allhp = monster3.getHpMax();
					guide.killDamages[0] = allhp;
					
					step++;
				}
			}else if(step == 6) {
				showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide43));
				hero.getMap().setBattleTask(Strings.getString(BattleStrings.android_id_battle_guide38));
				step++;
			}else  if(step == 7) {
				if(asideDialogFinish()) {
					showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide45));
					step++;
				}
			}else if(step == 8) {
				if(asideDialogFinish()) {
					currentScale = MONSTER1_SCALE;
					targetBigScale = MONSTER3_SCALE;
					step++;
				}
			}else if(step == 9) {
				// Growth from 0.9 toward 1.4 at 0.02 per frame takes about 25 increments. The
				// frame that passes 1.4 clamps the shown scale, and the next frame finishes.
				if(currentScale > targetBigScale) {
					currentScale = -1;
					step++;
				}else {
					float temp = currentScale + 0.02F;
					currentScale = temp;
					if(currentScale > targetBigScale) {
						currentScale = targetBigScale;
					}
					monster3.setScale(currentScale);
					// keep the unclamped value so the next frame ends the growth
					currentScale = temp;
				}
			}else if(step == 10) {
				// No new aside is shown after step 7, so this usually passes at once. The arrow is
				// placed 20 above the saved anger button position with action 4.
				if(asideDialogFinish()) {
					guide.tipArrowX = (int) guide.getAngerSkillX;
					guide.tipArrowY = (int) (guide.getAngerSkillY - 20);
					guide.tipEnable = true;
					guide.tipArrow.setCurrentAction(4);
					
					setAngerFull();
					changeGuideUseSkill();
					EquipedSkills.getInstance().initSelected();
					step++;
				}
			}
		}
		
	}
	
	/**
	 * Map 1 encouragement. Before the first kill, monster1 taunts and an aside hints at the aim.
	 * After the first kill, an aside is followed by an attack, and a hint effect appears from the
	 * second time on.
	 */
	private void doingEncourage1() {
		if(!guide.doneFirstMonster) {
			if(step == 0) {
				battle.getMap().moveCamera(monster1);
				RoleDialog rd;
				// Picks one of two taunts depending on whether getRnd(2) returns 0.
				if(GameUtils.getRnd(2) == 0) {
					rd = new TextDialog(monster1, Strings.getString(BattleStrings.android_id_battle_guide29));
				}else {
					rd = new TextDialog(monster1, Strings.getString(BattleStrings.android_id_battle_guide30));
				}
				inscreen = new CameraChecker(1000, monster1, rd);
				

				step++;
			}else if(step == 1) {
				if(inscreen.check()) {
					// Text is chosen by where the last shot landed: bombX left of monster1's draw
					// X gives guide31, otherwise guide32.
					showAsideDialog(bombX < monster1.getDrawX() ? Strings.getString(BattleStrings.android_id_battle_guide31) : Strings.getString(BattleStrings.android_id_battle_guide32));
					
					step++;
				}
			}else if(step == 2){
				// This step never advances. After the aside closes, initPressTip and
				// changeToHeroAttack run on every frame this monitor still receives.
				if(asideDialogFinish()) {
					guide.killDamaged = false;
					guide.initPressTip();
					changeToHeroAttack();
				}
			}
		}else {
			if(step == 0) {
				showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide33));

				step++;
			}else if(step == 1){
				if(asideDialogFinish()) {
					changeToHeroAttack();
					
					// failCount persists on BattleGuide. The second encouragement and every one
					// after it add the hint effect with argument 35.
					guide.failCount++;
					if(guide.failCount >= 2) {
						guide.initApGuangShow(35);
					}
					
					step++;
				}
			}
		}
	}
	
	/**
	 * Single-message form of the dialog helper.
	 */
	private void showAsideDialog(String msg) {
		showAsideDialog(new String [] {msg});
	}
	
	/**
	 * Hides the battle panel while the dialog is up. Routines show the panel again when they
	 * return control, for example in changeToHeroAttack.
	 */
	private void showAsideDialog(String [] msgs) {
		if(battle.isShowPanel()) {
			battle.setShowPanel(false);
		}
		asideDialog = new UIAsideDialog(msgs);
		UIEffets.getInstance().add(asideDialog);
	}
	
	/**
	 * Asks UIEffets whether it is finished rather than checking asideDialog, so any other effect
	 * in UIEffets also delays this.
	 */
	private boolean asideDialogFinish() {
		return UIEffets.getInstance().isFinished();
	}

	/**
	 * Encouragement on maps other than 1. Before the first kill it re-enables attack. After it, it
	 * waits for monster2's action, resets monster2 to waiting, and then keeps handing control back
	 * to the hero.
	 */
	private void doingEncourage2() {
		if(!guide.doneFirstMonster) {
			if(step == 0) {
				EquipedSkills.getInstance().initSelected();
				showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide34));
				step++;
			}else if(step == 1) {
				if(asideDialogFinish()) {
					step++;
				}
			}else if(step == 2) {
				EquipedSkills.getInstance().initSelected();
				
				guide.canPressAttack = true;
				guide.initApAttack(true);
				
				battle.setMonitor(new SelfMonitor(battle));
				//移动到英雄
				battle.getMap().moveCamera(hero, hero.getDirect());
				
				step++;
			}
		}else {
			if(step == 0) {
				showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide35));

				step++;
			}else if(step == 1){
				if(asideDialogFinish()) {
					step++;
				}
			}else if(step == 2) {
				// Steps 2 to 4 each wait for canDoOther on a separate frame. The monster must
				// report it three frames in a row before it is reset to ActionWaiting.
				if(monster2.getAction().canDoOther()) {
					step++;
				}
			}else if(step == 3) {
				if(monster2.getAction().canDoOther()) {
					step++;
				}
			}else if(step == 4) {
				if(monster2.getAction().canDoOther()) {
					monster2.setAction(new ActionWaiting(monster2));
					step++;
				}
			}else if(step == 5) {
				// Step 5 never advances, so this check and changeToHeroAttack repeat on each frame
				// the monitor receives.
				if(guide.doneSecondMonster) {
					//第二只怪物死亡后切换到必杀技
					changeToAngerSkill(true);
				}
				changeToHeroAttack();
			}
		}
	}

	/**
	 * After monster1 dies: on map 1 monster2 appears for a single full-HP kill. On map 2 the
	 * weapon skill is awarded first, then monster2 appears and grows before the arrow points at
	 * the weapon button.
	 */
	private void doingFirstMonster() {
		if(guide.mapIndex == 1) {
			if(step == 0) {
				 guide.monster1Visible = false;
				 guide.initApGuangHide();
				 monster1.setAction(new ActionRoleDead(monster1));
				 step++;
			 }else if(step == 1) {
				 if(monster1.getAction().canDoOther()) {
					 monster2.setVisible(true);
					 monster2.setDirect((byte) 0);
					 monster2.getPlayer().hpMax = HP_MAX_1;
					 monster2.getPlayer().hp = HP_MAX_1;
					 monster2.setHp(HP_MAX_1);
					 battle.getMap().moveCamera(monster2);
					 guide.killRound = 0;
					 guide.killDamaged = false;
					 guide.killDamages = new int [1];
					 int allhp = monster2.getHpMax();
					 // allhp * 10 / 10 keeps the full HP, so 840 gives a single entry of 840.
					 guide.killDamages[0] = allhp * 10 / 10;
					 step++;
				 }
			 }else if(step == 2) {
				 RoleDialog rd = new TextDialog(monster2, Strings.getString(BattleStrings.android_id_battle_guide36));
				 monster2.setDialog(rd);
				 inscreen = new CameraChecker(1000, monster2, rd);
				 step++;
			 }else if(step == 3) {
				 if(inscreen.check()) {
					 // A second checker without a target adds another camera wait before the
					 // aside.
					 inscreen = new CameraChecker(1000);
					step++;
				}
			 }else if(step == 4) {
				 if(inscreen.check()) {
					showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide37));
					hero.getMap().setBattleTask(Strings.getString(BattleStrings.android_id_battle_guide38));
					step++;
				}
			 }else if(step == 5) {
				 if(asideDialogFinish()) {
					guide.killMonsterID = monster2.getID();
					guide.initApGuangShow(35);
					changeToHeroAttack();
					
					step++;
				}
			 }
		}else if(guide.mapIndex == 2){
			if(step == 0) {
				guide.monster1Visible = false;
				guide.initApGuangHide();
				monster1.setAction(new ActionRoleDead(monster1));
				step++;
			}else if(step == 1) {
				if(monster1.getAction().canDoOther()) {
					// Same background-alpha handshake as the second-monster routine. The first
					// frame enables it, and later frames wait until it is over.
					if(!battle.getMap().getMapDesc().isBackgroundAlphaEnable()) {
						battle.getMap().getMapDesc().setBackgroundAlphaEnable(true);
					}else if(battle.getMap().getMapDesc().isBackgroundAlphaOver()) {
						
						//显示出界面
						if(!battle.isShowPanel()) {
							battle.setShowPanel(true);
						}
						
						guide.setCanShowWeapon(true);  
						
						EquipedSkills es = EquipedSkills.getInstance();
						guide.setCanPressWeapon(true);
						es.initSelected();
						es.setCanPress(false);
						
						guide.getWeaponX = es.addSkillBtn.getPositionX();
						guide.getWeaponY = es.addSkillBtn.getPositionY();
						// Unlike the anger button, this button is offset by half its width and
						// height. Its centre, not its corner, lands on the screen centre.
						es.addSkillBtn.setPosition(Screen.HALF_SW - es.addSkillBtn.getWidth() / 2F, Screen.HALF_SH - es.addSkillBtn.getHeight() / 2F);
						es.addSkillBtn.setAlpha(0);
						es.addSkillBtn.runAction(FadeIn.create_2(1.0F));
						
						time = System.currentTimeMillis();
						step++;
					}
				}
			}else if(step == 2) {
				// Timed chain: 1800 ms until the award text, then 1500 ms until it closes and the
				// button moves home, then 1500 ms until the aside.
				if(System.currentTimeMillis() - time > 1800) {
					guide.initGetWeapon();
					
					time = System.currentTimeMillis();
					step++;
				}
			}else if(step == 3) {
				if(System.currentTimeMillis() - time > 1500) {
					guide.getWeaponText = null; 
					
					guide.finishGetWeapon();
					
					EquipedSkills es = EquipedSkills.getInstance();
					es.addSkillBtn.runAction(MoveTo.create(0.5F, PointF.create(guide.getWeaponX, guide.getWeaponY)));
					time = System.currentTimeMillis();
					step++;
				}
			}else if(step == 4) { 
				if(System.currentTimeMillis() - time > 1500) {
					showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide42));
					hero.getMap().setBattleTask(Strings.getString(BattleStrings.android_id_battle_guide38));
					step++;
				}
			}else if(step == 5) {
				 if(asideDialogFinish()) {
					 monster2.setVisible(true);
					 monster2.setScale(MONSTER1_SCALE);
					 monster2.setDirect((byte) 0);
					 monster2.getPlayer().hpMax = HP_MAX_2;
					 monster2.getPlayer().hp = HP_MAX_2;
					 monster2.setHp(HP_MAX_2);
					 battle.getMap().moveCamera(monster2);
					 
					 guide.killMonsterID = monster2.getID();
					 guide.canPressAttack = false;
					 guide.hasPressedAttack = false;
					 guide.killRound = 0;
					 guide.killDamaged = false;
					 guide.killDamages = new int [1];
					 int allhp = monster2.getHpMax();
					 // Half of the 1560 HP, so a single entry of 780, while the attack button
					 // stays disabled.
					 guide.killDamages[0] = allhp / 2;
					 
					 showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide45));
					
					step++;
				}
			}else if(step == 6) {
				if(asideDialogFinish()) {
					currentScale = MONSTER1_SCALE;
					targetBigScale = MONSTER2_SCALE;
					step++;
				}
			}else if(step == 7) {
				// Growth from 0.9 to 1.15 at 0.02 per frame takes about 13 increments before this
				// branch ends it.
				if(currentScale > targetBigScale) {
					currentScale = -1;
					step++;
				}else {
					float temp = currentScale + 0.02F;
					currentScale = temp;
					if(currentScale > targetBigScale) {
						currentScale = targetBigScale;
					}
					monster2.setScale(currentScale);
					// keep the unclamped value so the next frame ends the growth
					currentScale = temp;
				}
			}else if(step == 8) {
				EquipedSkills es = EquipedSkills.getInstance();
				// The arrow sits over the horizontal centre of the weapon button's saved position,
				// 20 above it, with action 3.
				guide.tipArrowX = (int) ((int) guide.getWeaponX + es.addSkillBtn.getWidth() / 2F);
				guide.tipArrowY = (int) (guide.getWeaponY - 20);
				guide.tipEnable = true;
				guide.tipArrow.setCurrentAction(3);
				changeGuideUseSkill();
				es.initSelected();
				
				step++;
			}
		}
	}
	
	/**
	 * Puts the guide into skill-choice mode. Skill buttons are pressable, attack is off, and each
	 * skill stays pressable only while it has not been used.
	 */
	private void changeGuideUseSkill() {
		EquipedSkills es = EquipedSkills.getInstance();
		es.setCanPress(true);
		//显示出界面
		if(!battle.isShowPanel()) {
			battle.setShowPanel(true);
		}
		guide.initApAttack(false);
		guide.canPressAttack = false;
		guide.hasPressedAttack = false;
		// A skill already used is locked here. changeToHeroAttack later does the opposite on map
		// 2.
		guide.setCanPressWeapon(!guide.weaponUsed);
		guide.setCanPressAngerSkill(!guide.angerUsed);
	}

	/**
	 * Returns control to the hero. It shows the panel, installs SelfMonitor, enables attack, and
	 * moves the camera to the hero facing its current direction.
	 */
	private void changeToHeroAttack() {
		if(!battle.isShowPanel()) {
			battle.setShowPanel(true);
		}
		battle.setMonitor(new SelfMonitor(battle));
		guide.initApAttack(true);
		guide.canPressAttack = true;
		battle.getMap().moveCamera(hero, hero.getDirect());
		// On map 2 after the second monster, weapon and anger are pressable only when already
		// used. This inverts the lock set in changeGuideUseSkill.
		if(guide.mapIndex == 2) {
			if(guide.doneSecondMonster) {
				guide.setCanShowWeapon(true);  
				guide.setCanPressWeapon(guide.weaponUsed);
				guide.setCanPressAngerSkill(guide.angerUsed);
			}
		}
	}

	/**
	 * Weapon pickup. It plays the pickup animation, equips guide.weaponKey in slot 1, shows a
	 * message and an aside, then points the tip arrow left toward the helmet and hands over to the
	 * hero.
	 */
	private void doingWeapon() {
		 if(step == 0) {
			 guide.doneWeapon = true;
			 guide.tipEnable = false;
			 SoundManager.getInstance().playEffect(SoundManager.ID_GUIDE_PICKUP);
			 
			
			 // Only rightward movement is locked here, unlike the helmet pickup, which locks both
			 // directions.
			 guide.canMoveRight = false;
			 battle.getHeroMove().stop();
			 guide.initPickupaAnimi();
			 se = new UIPlayerAnimiActor(HeroRole.getInstance(), guide.apPickup, 0, false, false);
			 se.tag = 99;
			 UIEffets.getInstance().add(se);
			 
			 Debug.d("GuideMonitor.doingWeapon add");
			 step++;
		 }else if(step == 1) {
			 if(se.isOver()) {
				HeroAnimi ha=(HeroAnimi) hero.getRoleAnimi();
				// The position update is queued for slot 1 with weaponKey. Unlike the helmet, no
				// setEquipKey call is made on HeroData here.
				DoingManager.getInstance().put(new HeroAnimiPosUpdate(ha, (byte) 1, BattleGuide.getInstance().weaponKey));
				MessageManager.getInstance().setCanDoNext(true);
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings.getString(BattleStrings.android_id_battle_guide39)));
				step++;
			}
		}else if(step == 2) {
			if(MessageManager.getInstance().isOver()){
				MessageManager.getInstance().setCanDoNext(false);
				step++;
			}
		 }else if(step == 3) {
			 showAsideDialog(Strings.getString(BattleStrings.android_id_battle_guide40));
			 step++;
		 }else if(step == 4) {
			 // Step 4 has no step++. Once the aside closes, the tip arrow setup, initHead,
			 // SelfMonitor and camera move repeat on every frame this monitor still receives.
			 if(asideDialogFinish()) {
				
				//显示出界面
				battle.setShowPanel(true);
				
				guide.tipEnable = true;
				guide.tipArrow.setCurrentAction(0);
				guide.tipArrowX = guide.guideRes.pointTipLeft.x;
				guide.tipArrowY = guide.guideRes.pointTipLeft.y;
				guide.initHead();
				battle.setMonitor(new SelfMonitor(battle));
				hero.setDirect((byte) 0);
				battle.getMap().moveCamera(hero);
				
			}
		 }
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		// Taps close the move or angle image only at the matching wait step of doingGameStart (5
		// for move, 4 for angle). A tap within 500 ms of the image appearing is ignored. The
		// method always returns false.
		if(guide.moveImageDraw) {
			if(step == 5) {
				long now = System.currentTimeMillis();
				if(now - time > 500) {
					guide.moveImageDraw = false;
				}
			}
		}
		if(guide.angleImageDraw) {
			if(step == 4) {
				long now = System.currentTimeMillis();
				if(now - time > 500) {
					guide.angleImageDraw = false;
				}
			}
		}
		return false;
	}

	/**
	 * Returns 128 for every option.
	 */
	@Override
	public int getMonitorFlag() {
		return 128;
	}

	/**
	 * Draws nothing itself. Everything shown comes from effects added to UIEffets and flags set on
	 * guide.
	 */
	@Override
	public void draw(Graphics g) {
	}
	
	/**
	 * Every option except OPTION_GAME_START reports dialog focus.
	 */
	@Override
	public boolean dialogFocus() {
		if(this.monitorOption != OPTION_GAME_START) {
			return true;
		}
		return false;
	}

}
