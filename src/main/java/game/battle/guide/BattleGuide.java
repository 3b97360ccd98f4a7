/*
 * Runs the two tutorial battles through a lazily created singleton that initEnable sets up for
 * guide 1 or guide 2. It exposes flags that allow or block moving, changing angle, attacking and
 * using skill buttons, and it owns two layers attached to the view controller. Each frame, update
 * advances the marker animations; in guide 1 it also compares the hero's x with the weapon and
 * clothing markers and installs the next GuideMonitor. toScreen, drawBackground, draw and drawTop
 * then position and render the layers and tips. destroy resets the flags, releases downloads and
 * resources, and drops the singleton so the next getInstance builds a fresh object.
 */
package game.battle.guide;

import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.instant.VisibleAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleView;
import game.battle.attack.skill.EquipedSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.monitor.battleguide.GuideMonitor;
import game.battle.ui.ViewControll;

import java.util.ArrayList;

import xyj.data.role.HeroData;
import xyj.game.commonui.BattleStrings;
import xyj.game.resource.roleanimi.HeroAnimi;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiSprite;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;
import xyj.service.SoundManager;

public class BattleGuide {
	public static final byte GUIDE_TIP_LEFTMOVE = 0;
	public static final byte GUIDE_TIP_RIGHTMOVE = 1;
	public static final byte GUIDE_TIP_ATTACK = 2;
	public static final byte GUIDE_TIP_LIANJI = 3;
	public static final byte GUIDE_TIP_NUQI = 4;
	public static final byte GUIDE_TIP_ATTACK2 = 5;
	public static final byte GUIDE_TIP_JIAODU = 6;

	public static final byte GUIDE_TARGET_ANGLE = 30;

	private boolean enable;
	public byte mapIndex;
	public Layer backgroundLayer,upLayer;
	/**
	 * destroy clears this, so getInstance after destroy returns a new object with every field back
	 * at its default.
	 */
	private static BattleGuide instance;

	public String clothKey,weaponKey;

	/**
	 * When set, drawTop paints the move or angle guide image at x 0, 4 pixels above the bottom of
	 * the game area.
	 */
	public boolean moveImageDraw,angleImageDraw;

	// 广播对话框
	public Image imgDialog;

	// 目标达成
	public AnimiSprite apMubiao;
	public int apMubiaoX, apMubiaoY;

	// 捡起动画
	public AnimiActor apPickup;
	// 攻击提示
	public AnimiActor apAttackGuide;
	// 提示箭头
	public AnimiActor tipArrow;
	/**
	 * Screen point where draw paints tipArrow while tipEnable is set; initPressTip copies the
	 * power bar tip point here.
	 */
	public int tipArrowX;
	public int tipArrowY;
	public boolean tipEnable;

	public static final byte GUIDE_POWER_1_1 = 28;
	public static final byte GUIDE_POWER_1_2 = 35;
	/** 能量条提示 */
	public static final byte GUIDE_POWER_2_1 = 48;
	public static final byte GUIDE_POWER_2_2 = 48;
	public static final byte GUIDE_POWER_2_3 = 48;
	
	public String getWeaponText;
	public TextLable getWeaponTextLable1;
	public TextLable getWeaponTextLable2;
	public float getWeaponX, getWeaponY;
	public TextLable getAngerSkillTextLable1;
	public float getAngerSkillX, getAngerSkillY;

	/** 玩家是否可以移动 */
	public boolean canMoveLeft, canMoveRight;
	/** 玩家是否可以改变角度 */
	public boolean canChangeAngle;
	/** 玩家是否可以攻击 */
	public boolean canPressAttack;
	/** 玩家是否可点击升空 */
	public boolean canPressFly;
	/** 玩家是否可以显示必杀 */
	public boolean canDrawWeaponSkill;
	/** 玩家是否可以显示必杀Logo */
	private boolean canShowWeapon;
	/** 玩家是否可以点击必杀 */
	private boolean canPressWeapon;
	/** 玩家是否可以闪动必杀图标 */
	private boolean canWeaponSplash;
	/** 玩家是否可以点击怒气技能 */
	private boolean canPressAngleSkill;
	
	
	public boolean getWeaponShow;

	public boolean monster1Visible, monster2Visible;

	public boolean weaponUsed, angerUsed;

	public int damageIndex;

	public boolean doneHat, doneWeapon, doneFirstMonster, doneSecondMonster,
			doneAngle;

	public boolean hasPressedAttack;

	// 攻击伤害， 伤害次数
	public boolean killDamaged;
	/**
	 * Filled by initEnable for guide 2: killMonsterID is the fighter with map ID 21. killDamages
	 * holds one entry equal to that fighter's max HP, read back after it is forced to 840.
	 */
	public int killRound, killMonsterID;
	public int[] killDamages;

	public boolean upAngleSplash;

	public boolean gameOver;

	public int failCount;

	public GuideRes guideRes;
	/**
	 * Guide 1 queues these for the clothing image and its animation; isDownloaded waits on both.
	 */
	private DownloadPackerImage diHead;

	private DownloadAnimiInfo daHead;

	// 衣服、武器
	private AnimiInfoRole roleHead;
	private AnimiInfoRole roleWuqi;
	
	/**
	 * Two arrow markers: initEnable creates them at angle 0, and initHead replaces them with
	 * markers rotated 180.
	 */
	private AnimiInfoRole[] rolesJiantou;
	/**
	 * The markers that update, toScreen and the guide 1 reach check walk; the list is emptied once
	 * the hero reaches a marker.
	 */
	private ArrayList<AnimiInfoRole> roles = new ArrayList<AnimiInfoRole>();
	/**
	 * Frame counter cycling from 0 to 5 in update; isWeaponSkillSplash uses it to blink the weapon
	 * skill icon.
	 */
	private int weaponSkillDick;

	public static BattleGuide getInstance() {
		if (instance == null) {
			instance = new BattleGuide();
		}
		return instance;
	}

	private BattleGuide() {
	}

	public void initMubiaodacheng() {
		// Uses a default display time of 3 seconds.
		initMubiaodacheng(3);
	}

	/**
	 * Creates the sprite once, centred in upLayer. Each call then resets it to frame 0, fully
	 * opaque and visible, and schedules it to hide after time seconds. Needs guideRes and upLayer,
	 * so it only works after initEnable has enabled the guide.
	 */
	public void initMubiaodacheng(float time) {
		if (apMubiao == null) {
			apMubiao = AnimiSprite.create(guideRes.animiMubiaodacheng);
			apMubiao.setDuration(2);
			apMubiaoY = Screen.HALF_SH;
			apMubiao.setPosition(Screen.HALF_SW, Screen.HALF_SH);
			apMubiao.start(false);
			upLayer.addChild(apMubiao);
		}
		apMubiao.setAlpha(255);
		apMubiao.setVisible(true);
		apMubiao.setCurrentFrame(0);

		DelayAction delay = DelayAction.create_2(time);
		VisibleAction hide = VisibleAction.create(false);
		apMubiao.runAction(ActionSequence.create(delay, hide));
	}

	public void initPickupaAnimi() {
		apPickup = AnimiActor.create(guideRes.animiPickupWeapon);
		apPickup.setDuration(2);
	}

	public void initApGuangShow(int maxpower) {
		// maxpower is a percentage; 75 becomes 0.75 before it is passed to the power bar.
		float p = maxpower / 100.0f;
		BattleView.getInstance().getBattleUI().powerBarGuideShow(p);
	}

	public void initApGuangHide() {
		BattleView.getInstance().getBattleUI().powerBarGuideHide();
	}

	public void initApAttack(boolean isattack) {
		BattleView.getInstance().getBattleUI().playAttackTipAnimi(isattack);
	}

	public void initApAttackGuide() {
		apAttackGuide = AnimiActor.create(guideRes.animiAttackGuide);
		apAttackGuide.setDuration(2);
	}

	public void cleanApAttackGuide() {
		apAttackGuide = null;
	}

	public boolean isEnable() {
		return enable;
	}

	/*
	 * 1：新手引导1 2：新手引导2 其他：不启用引导
	 */
	public void initEnable(BattleView battle, short type) {
		// Clears the failure count, the weapon blink and the attack tip, and creates fresh
		// resources before choosing which guide to run.
		failCount = 0;
		setCanWeaponSplash(false);
		initApAttack(false);
		guideRes = new GuideRes();
		guideRes.mapIndex = mapIndex;
		if (type == 1) {
			SoundManager.getInstance().loadEffect(SoundManager.ID_GUIDE_PICKUP);
			battle.setShowPanel(false);
			mapIndex = 1;
			HeroAnimi ha = (HeroAnimi) HeroRole.getInstance().getRoleAnimi();
			// The weapon key comes from equipment slot 1 for the hero animation's gender.
			weaponKey = HeroData.getInstance().equip.getEquipKey(1, ha.gender);
			Debug.d("Guide.init:weaponkey = " + weaponKey);
			ha.updatePos((byte) 1, null, null);
			canDrawWeaponSkill = false;
			canChangeAngle = false;
			canMoveLeft = false;
			canMoveRight = false;
			// Gender 0 picks the male clothing key and any other value picks the female one. The
			// same key names both the packed image and the .ani2 animation, which are queued for
			// download with type 14.
			if (HeroData.getInstance().gender == 0) {
				clothKey = CLOTH_MAN;
			} else {
				clothKey = CLOTH_WOMAN;
			}
			diHead = new DownloadPackerImage((byte) 14, clothKey);
			daHead = new DownloadAnimiInfo((byte) 14, clothKey + ".ani2");
			DoingManager.getInstance().put(diHead);
			DoingManager.getInstance().put(daHead);
			enable = true;

			Debug.d("Guide.initEnable:hero y = " + HeroRole.getInstance().getY());
		} else if (type == 2) {
			mapIndex = 2;
			enable = true;
			HeroRole.getInstance().setDirect((byte) 1);

			// 隐藏武器
			setCanShowWeapon(false);
			setCanPressWeapon(false);
		} else {
			enable = false;
		}
		// The layers are created and attached only for an enabled guide; update, draw and the
		// other methods assume they exist whenever enable is true.
		if (enable) {
			backgroundLayer = Layer.create();
			upLayer = Layer.create();

			ViewControll.getInstance().addChild(backgroundLayer);
			ViewControll.getInstance().addChild(upLayer);

			guideRes.loadRes();
			tipArrow = AnimiActor.create(guideRes.animiTipArrow);
			tipArrow.setScale(1.5f);

			if (mapIndex == 1) {
				// 提示箭头
				rolesJiantou = new AnimiInfoRole[2];
				// Guide 1 places two arrows at map x 700 and 780, and the pickup effect and weapon
				// at x 860. update moves to the next step once the hero's x reaches the weapon.
				int wx = 700 ;
				int wy = 650;
				rolesJiantou[0] = new AnimiInfoRole(
						guideRes.animiJiantou, 0,wx,675,150,500);
				rolesJiantou[1] = new AnimiInfoRole(
						guideRes.animiJiantou, 0,780,675,150,500);
				rolesJiantou[0].setFrame(1);
				rolesJiantou[1].setFrame(0);
				
				roles.add(rolesJiantou[0]);
				backgroundLayer.addChild(rolesJiantou[0].layer);
				roles.add(rolesJiantou[1]);
				backgroundLayer.addChild(rolesJiantou[1].layer);
				//地图拾取特效
				AnimiInfoRole roleA = new AnimiInfoRole(
						guideRes.animiPickEquip, 0,860,wy,60,1200);
				roles.add(roleA);
				backgroundLayer.addChild(roleA.layer);
				//地图武器
				roleWuqi = new AnimiInfoRole(
						guideRes.animiWuqi, 0,860,680,60,1200);
				roles.add(roleWuqi);
				backgroundLayer.addChild(roleWuqi.layer);

				// 任务提示
				BattleView.getInstance()
						.getMap()
						.setBattleTask(
								Strings.getString(BattleStrings.android_id_battle_guide8));
			} else if (mapIndex == 2) {
				float sy = Screen.HALF_SH;

				getWeaponTextLable1 = TextLable.create(
						Strings.getString(BattleStrings.android_id_battle_getskill),
						GFont.create(30, 0xffcc66));
				getWeaponTextLable1.setPositionY(sy - 80);
				// Both labels start at the right edge of the game width, hidden, and initGetWeapon
				// and initGetAngerSkill later slide them in by half a screen width.
				getWeaponTextLable1.setPositionX(Screen.GAME_W);
				getWeaponTextLable1.setVisible(false);
				upLayer.addChild(getWeaponTextLable1);

				getWeaponTextLable2 = TextLable.create(
						Strings.getString(BattleStrings.android_id_battle_guide27),
						GFont.create(30, 0xff9933));
				getWeaponTextLable2.setPositionY(sy + 80);
				upLayer.addChild(getWeaponTextLable2);
				getWeaponTextLable2.setVisible(false);

				getAngerSkillTextLable1 = TextLable.create(
						Strings.getString(BattleStrings.android_id_battle_getskill_nuqi),
						GFont.create(30, 0xff9933));
				getAngerSkillTextLable1.setPositionY(sy - 80);
				getAngerSkillTextLable1.setPositionX(Screen.GAME_W);
				getAngerSkillTextLable1.setVisible(false);
				upLayer.addChild(getAngerSkillTextLable1);

				// Passes 45 minus the hero's minimum angle; with a minimum of 10, the relative
				// angle is 35.
				HeroRole.getInstance().setShotRelativeAngle(
						-HeroRole.getInstance().getMinAngle() + 45);

				canPressAttack = true;

				// Assumes a fighter with map ID 21 exists, then forces its max and current HP to
				// 840 before reading the max back.
				BattleFighter monster = BattleRoles.getInstance().getByMapID(
						(byte) 21);
				monster.getPlayer().hpMax = 840;
				monster.getPlayer().hp = 840;
				monster.setHp(840);
				killMonsterID = monster.getID();
				killDamaged = false;

				killDamages = new int[1];

				killRound = 0;

				int allHp = monster.getHpMax();

				int dhp_1 = allHp;

				killDamages[0] = dhp_1;

				// 任务提示
				BattleView.getInstance()
						.getMap()
						.setBattleTask(
								Strings.getString(BattleStrings.android_id_battle_guide9));
			}

		}
	}

	public void update(float dt) {
		// Does nothing until initEnable has enabled a guide.
		if (enable) {
			HeroRole hero = HeroRole.getInstance();
			int i;

			for (i = roles.size() - 1; i >= 0 ; i--) {
				AnimiInfoRole role = roles.get(i);
				role.doing(dt);
			}
			backgroundLayer.updating(dt);
			upLayer.updating(dt);

			tipArrow.next(true);
			if (apAttackGuide != null) {
				apAttackGuide.next(true);
			}
			
			if(mapIndex==1){
				// Stays -1 unless the hero's draw x has reached the weapon from the left (0) or
				// the clothing from the right (1). The scan runs backwards, so if both match in
				// one pass, the marker earlier in the list wins.
				byte checkresult = -1;
				for (i = roles.size() - 1; i >= 0 ; i--) {
					AnimiInfoRole role = roles.get(i);
					int hx = hero.getDrawX();
					int rx = role.getDrawX();
					if(role == roleWuqi ){
						if(hx>=rx){
							checkresult = 0;
						}
					}else if(role == roleHead){
						if(hx<=rx){
							checkresult = 1;
						}
					}
				}
				// Either match removes every marker from the list and the background layer, then
				// hands control to a GuideMonitor given 0 for the weapon or 1 for the clothing.
				if(checkresult==0){
					roles.clear();
					backgroundLayer.removeAll();
					BattleView bc = BattleView.getInstance();
					bc.setMonitor(new GuideMonitor(bc, (byte) 0));
				}else if(checkresult==1){
					roles.clear();
					backgroundLayer.removeAll();
					BattleView bc = BattleView.getInstance();
					bc.setMonitor(new GuideMonitor(bc, (byte) 1));
				}
			}
			// The counter runs 0,1,2,3,4,5,0. isWeaponSkillSplash divides it by 2, so it returns
			// true on counts 4 and 5, two frames out of every six.
			weaponSkillDick = (weaponSkillDick + 1) % 6;
		}
	}

	/**
	 * Slides the first label left and the second right, each by half a screen width over 0.5
	 * seconds with ease-out. Only guide 2 creates these labels, so calling this in guide 1 would
	 * hit null.
	 */
	public void initGetWeapon() {
		getWeaponTextLable1.runAction(EaseOut.create(
				MoveBy.create_2(0.5f, PointF.create(-Screen.HALF_SW, 0)), 0.5f));
		getWeaponTextLable1.setVisible(true);

		getWeaponTextLable2.runAction(EaseOut.create(
				MoveBy.create_2(0.5f, PointF.create(Screen.HALF_SW, 0)), 0.5f));
		getWeaponTextLable2.setVisible(true);
	}

	public void finishGetWeapon() {
		getWeaponTextLable1.setVisible(false);
		getWeaponTextLable2.setVisible(false);
	}

	public void initGetAngerSkill() {
		getAngerSkillTextLable1.runAction(EaseOut.create(
				MoveBy.create_2(0.5f, PointF.create(-Screen.HALF_SW, 0)), 0.5f));
		getAngerSkillTextLable1.setVisible(true);
	}

	public void finishGetAngerSkill() {
		getAngerSkillTextLable1.setVisible(false);
	}

	/**
	 * destroy sets roles to null but also clears enable, so this guard keeps the loop from
	 * touching it.
	 */
	public void toScreen(int offx, int offy) {
		if (enable) {
			for (AnimiInfoRole role : roles) {
				role.toScreen(offx,offy);
			}
		}
	}

	/**
	 * Centres the attack guide animation 10 pixels below the middle of the attack button. If
	 * drawing throws, the animation is dropped so later frames skip it.
	 */
	public void drawTop(Graphics g) {
		if (apAttackGuide != null) {
			Rectangle rect = BattleView.getInstance().getBattleUI()
					.getAttackBtn();
			try {
				apAttackGuide.draw(g, rect.x + rect.w / 2, rect.y + rect.h / 2
						+ 10);
			} catch (Exception e) {
				apAttackGuide = null;
			}
		}
		if (moveImageDraw) {
			g.drawImage(guideRes.imgGuideMove, 0, Screen.GAME_H - 4,
					12);
		}
		if (angleImageDraw) {
			g.drawImage(guideRes.imgGuideAngle, 0, Screen.GAME_H - 4,
					12);
		}
	}

	/**
	 * The tip arrow is drawn after upLayer, so it appears on top.
	 */
	public void draw(Graphics g) {
		if (enable) {

			upLayer.visit(g);

			if (tipEnable) {
				tipArrow.draw(g, tipArrowX, tipArrowY);
			}
		}
	}

	public void drawBackground(Graphics g) {
		if (enable) {
			// Only guide 1 visits the background layer.
			if (mapIndex == 1) {
				backgroundLayer.visit(g);
			}
		}
	}

	/**
	 * The resets below run only if the guide was enabled, but the singleton is dropped either way.
	 */
	public void destroy() {
		if (enable) {
			monster1Visible = false;
			doneHat = doneWeapon = false;
			upAngleSplash = false;
			
			if (mapIndex == 1) {
				SoundManager.getInstance().unloadEffect(
						SoundManager.ID_GUIDE_PICKUP);
			}

			// After this, roles is null, so this object must not be used again; getInstance builds
			// a fresh one.
			if (roles != null) {
				roles.clear();
				roles = null;
			}
			if(diHead != null){
				diHead.destroy();
				diHead = null;
			}
			if (imgDialog != null) {
				imgDialog.recycle();
				imgDialog = null;
			}

			apMubiao = null;

			gameOver = canPressAttack = canPressFly = false;

			damageIndex = 0;

			getWeaponText = null;

			if (guideRes != null) {
				guideRes.clean();
				guideRes = null;
			}

			weaponUsed = angerUsed = doneFirstMonster = doneSecondMonster = false;

			angleImageDraw = moveImageDraw = doneAngle = false;

			enable = false;
		}
		instance = null;
	}

	private static final String CLOTH_MAN = "yifu01m";
	private static final String CLOTH_WOMAN = "yifu01f";

	/**
	 * In guide 1, returns true only after both clothing downloads queued by initEnable finish; any
	 * other guide returns true at once.
	 */
	public boolean isDownloaded() {
		if(mapIndex == 1){
			return (diHead.isDownloaded()&& daHead.isDownloaded());
		}
		return true;
	}
	
	/**
	 * Second stage of guide 1. It puts back both arrows turned 180 degrees at the same spots, adds
	 * the pickup effect and clothing at map x 620, left of the arrows, and allows moving left.
	 * update then waits for the hero's x to drop to or below the clothing's.
	 */
	public void initHead() {
		int wx = 700 ;
		int wy = 650;
		rolesJiantou[0] = new AnimiInfoRole(
				guideRes.animiJiantou, 180,wx,675,150,500);
		rolesJiantou[1] = new AnimiInfoRole(
				guideRes.animiJiantou, 180,780,675,150,500);
		
		for (int i = 0; i < rolesJiantou.length; i++) {
			roles.add(rolesJiantou[i]);
			backgroundLayer.addChild(rolesJiantou[i].layer);
			// Frames are set after the markers are added; arrow i shows frame i.
			rolesJiantou[i].setFrame(i);
		}
		//跑过去捡地图衣服
		AnimiInfoRole roleA = new AnimiInfoRole(
				guideRes.animiPickEquip, 0,620,wy,100,1200);
		roles.add(roleA);
		backgroundLayer.addChild(roleA.layer);
		//衣服动态
		roleHead = new AnimiInfoRole(
				guideRes.animiClothes, 0,620,680,100,1200);
		backgroundLayer.addChild(roleHead.layer);
		roles.add(roleHead);
		
		BattleView.getInstance()
				.getMap()
				.setBattleTask(
						Strings.getString(BattleStrings.android_id_battle_guide10));
		canMoveLeft = true;
	}

	public void initPressTip() {
		// Moves the tip arrow onto the power bar point, switches it to action index 2, and lets
		// draw show it from the next frame.
		tipArrowX = guideRes.pointTipPowerBar.x;
		tipArrowY = guideRes.pointTipPowerBar.y;
		tipArrow.setCurrentAction(2);
		tipEnable = true;
	}

	public boolean isWeaponSkillSplash() {
		// Returns true only in guide 2, while blinking is enabled and attack has not been pressed,
		// and only when the frame counter divided by 2 equals 2.
		if (enable && mapIndex == 2) {
			if (isCanWeaponSplash() && !hasPressedAttack) {
				int splash = weaponSkillDick / 2;
				if (splash == 2) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCanPressAttack() {
		return canPressAttack;
	}

	public void setCanPressAttack(boolean canPressAttack) {
		this.canPressAttack = canPressAttack;
	}

	public boolean isCanPressFly() {
		return canPressFly;
	}

	public void setCanPressFly(boolean canPressFly) {
		this.canPressFly = canPressFly;
	}

	public boolean isCanShowWeapon() {
		return canShowWeapon;
	}

	public void setCanShowWeapon(boolean canShowWeapon) {
		// Stores the flag before calling EquipedSkills.initSkillBtnHas, so that call sees the new
		// value.
		this.canShowWeapon = canShowWeapon;
		EquipedSkills.getInstance().initSkillBtnHas();
	}

	public boolean isCanPressWeapon() {
		return canPressWeapon;
	}

	public void setCanPressWeapon(boolean canPressWeapon) {
		this.canPressWeapon = canPressWeapon;
	}

	public boolean isCanWeaponSplash() {
		return canWeaponSplash;
	}

	public void setCanWeaponSplash(boolean canWeaponSplash) {
		this.canWeaponSplash = canWeaponSplash;
	}

	public boolean isCanPressAngleSkill() {
		return canPressAngleSkill;
	}

	public void setCanPressAngerSkill(boolean canPressAngleSkill) {
		this.canPressAngleSkill = canPressAngleSkill;
	}
	
	

}
