/*
 * Runs the battle screen's row of equipped-skill buttons (fly, HP, power, weapon-plus and anger)
 * as one lazily created layer. download() builds the buttons from the battle UI's weapon
 * rectangles and must run before any method that touches a button. Per-round counts come from
 * HeroData in initRound, and flag setters plus initSkillBtn turn them into each button's enabled
 * state. A button press reaches eventCallback and then useSkill, which checks the skill, records
 * it in selectedIndex, uses up a count and tells the server. While selectedIndex is nonzero every
 * button stays disabled until initSelected resets it.
 */
package game.battle.attack.skill;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.fighter.HeroRole;
import game.battle.guide.BattleGuide;
import game.battle.map.MapView;
import game.battle.monitor.battleguide.GuideMonitor;
import game.battle.monitor.response.WaitByServer;
import game.battle.ui.AngerSkillBtn;
import game.battle.ui.BattleTopUI;
import game.battle.ui.SkillBtn;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIHeadTextTip;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.skill.SkillValue;
import xyj.game.commonui.BattleStrings;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.window.control.button.ButtonLayer;

/** 已装备的技能 */
public class EquipedSkills extends Layer implements IEventCallback {

	/** 药水 */
	public static final byte CURE_WATER = 0;

	/**
	 * Weapon-plus button; its label shows addSkillCount and the value 1 passed at creation matches
	 * case 1 in isSkillEnable and useSkill.
	 */
	public SkillBtn addSkillBtn;
	public AngerSkillBtn angerSkillBtn;
	/** 飞行技能 */
	private SkillBtn flySkillBtn;
	
	/**
	 * HP (6) and power (5) buttons; the numbers passed at creation match the cases of the same
	 * value in the skill switches.
	 */
	private SkillBtn hpSkillBtn;
	private SkillBtn powerSkillBtn;
	//关于已经装备技能的按钮
	private ButtonLayer btnLayer;
	/** 选择技能的索引 */
	private byte selectedIndex;

	/**
	 * 药水使用的策略
	 */
	private byte cureOption;

	/**
	 * 能量魔法使用策略
	 */
	private byte powerOption;

	/**
	 * Private, so getInstance is the only way to obtain the layer.
	 */
	private EquipedSkills() {
	}

	private static EquipedSkills instance;

	/**
	 * Creates and initialises the layer on first call; after clean or recycle clears instance, the
	 * next call builds a new layer whose buttons do not exist until download runs again.
	 */
	public static EquipedSkills getInstance() {
		if (instance == null) {
			instance = new EquipedSkills();
			instance.init();
		}
		return instance;
	}

	public byte getCureOption() {
		return cureOption;
	}

	/**
	 * Remaining uses this round, loaded by initRound, decremented by useSkill and shown on the
	 * button labels by initSkillBtn.
	 */
	private byte addSkillCount;
	private byte addHPSkillCount;
	private byte addPowerSkillCount;

	/** 已装备技能图标的位置 */
	private RectangleF[] skillPositions;
	/** 已装备技能的技能参数 */
	private SkillValue[] skillValues;
	/**
	 * 加速
	 */
	private boolean addEnable;

	// 是否有不能使用技能的BUFF
	private boolean hasSkillDisableBuff;

	// 日蚀
	private final String ECLIPSE_TIP = Strings.getString(BattleStrings.android_id_battle_eclipsetip);
	// 不能使用技能的BUFF
	private final String SKILL_DISABLE_BUFF_TIP = Strings.getString(BattleStrings.android_id_battle_disable_skills);

	/**
	 * cureOption starts at -1 until initWater sets CURE_WATER, and flyEnable starts true so the
	 * fly button can be enabled before any setter runs.
	 */
	@Override
	protected void init() {
		super.init();
		skillValues = new SkillValue[3];

		cureOption = -1;
		flyEnable = true;

		// Passing this makes the layer the callback that receives button presses in eventCallback.
		btnLayer = ButtonLayer.create(this);

		guideLayer = SkillGuideLayer.create_2();
		addChild(guideLayer);

		addChild(btnLayer);
	}

	/**
	 * <p>
	 * 描述 设置使用能量魔法策略
	 * </p>
	 * 
	 * @param powerOption
	 *            符文的设定参数
	 */
	public void setPowerOption(byte powerOption) {
		this.powerOption = powerOption;

		// A nonzero option picks the icon at option minus one, so option 2 shows imgPower[1];
		// option 0 zeroes the power count so the label reads 0.
		if (powerOption != 0) {
			powerSkillBtn.setSkillIcon(BattleRes.imgPower[this.powerOption - 1]);
		} else {
			this.addPowerSkillCount = 0;
		}

		initSkillBtn();
	}

	/**
	 * Expects getWeaponRect to return at least five rectangles: 0 fly, 1 HP, 2 power, 3
	 * weapon-plus, 4 anger.
	 */
	public void download() {
		BattleView battle = BattleView.getInstance();
		BattleTopUI bui = battle.getBattleUI();

		skillPositions = bui.getWeaponRect();

		flySkillBtn = SkillBtn.create(BattleRes.skillBtn1, BattleRes.skillBtn2, 3, 1, new Image[] {
				BattleRes.imgSkillLeftCount, BattleRes.skillBtn3 });
		flySkillBtn.setSkillIcon(BattleRes.imgWeaponFly);
		// Fly, HP and power buttons start hidden while the guide is active.
		flySkillBtn.setVisible(!BattleGuide.getInstance().isEnable());
		flySkillBtn.setPosition(skillPositions[0].x, skillPositions[0].y);
		btnLayer.addButton(flySkillBtn);

		hpSkillBtn = SkillBtn.create(BattleRes.skillBtn1, BattleRes.skillBtn2, 6, 1, new Image[] {
				BattleRes.imgSkillLeftCount, BattleRes.skillBtn3 });
		hpSkillBtn.setSkillIcon(BattleRes.imgHp);
		hpSkillBtn.setVisible(!BattleGuide.getInstance().isEnable());
		hpSkillBtn.setPosition(skillPositions[1].x, skillPositions[1].y);
		hpSkillBtn.setShowCount(true);
		btnLayer.addButton(hpSkillBtn);

		powerSkillBtn = SkillBtn.create(BattleRes.skillBtn1, BattleRes.skillBtn2, 5, 1, new Image[] {
				BattleRes.imgSkillLeftCount, BattleRes.skillBtn3 });
		powerSkillBtn.setVisible(!BattleGuide.getInstance().isEnable());
		powerSkillBtn.setPosition(skillPositions[2].x, skillPositions[2].y);
		powerSkillBtn.setShowCount(true);
		
		// The icon is set only when powerOption is a valid index; the field defaults to 0, so
		// imgPower[0] is used unless setPowerOption ran earlier.
		if(powerOption > -1 && powerOption < BattleRes.imgPower.length)
		{
			powerSkillBtn.setSkillIcon(BattleRes.imgPower[this.powerOption]);
		}
		
		btnLayer.addButton(powerSkillBtn);
		
		addSkillBtn = SkillBtn.create(BattleRes.skillBtn1, BattleRes.skillBtn2, 1, 1, new Image[] {
				BattleRes.imgSkillLeftCount, BattleRes.skillBtn3 });
		addSkillBtn.setSkillIcon(BattleRes.imgWeaponPlus);
		addSkillBtn.setShowCount(true);
		addSkillBtn.setPosition(skillPositions[3].x, skillPositions[3].y);
		btnLayer.addButton(addSkillBtn);

		angerSkillBtn = AngerSkillBtn.create(BattleRes.imgAngerBg, BattleRes.imgAngerBar, BattleRes.animiinfoAnger,
				BattleRes.animiinfoAngerBg);
		// Centres the anger button in rectangle 4, so a rectangle at (100, 50) sized 40 by 40
		// places it at (120, 70).
		angerSkillBtn.setPosition(skillPositions[4].x + skillPositions[4].width / 2.0f, skillPositions[4].y
				+ skillPositions[4].height / 2.0f);
		angerSkillBtn.setAnchor(96);
		angerSkillBtn.setFlag(2);
		btnLayer.addButton(angerSkillBtn);
		
		// Syncs the anger bar with the hero's current anger right after the button exists.
		initAngerSkillBtn();
	}

	public boolean isDownloaded() {
		return true;
	}

	public void initWater() {
		cureOption = CURE_WATER;
	}

	@Override
	public void clean() {
		Debug.d("EquipedSkills.clean....");
		super.clean();
		instance = null;
	}

	public byte getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(byte index) {
		this.selectedIndex = index;
	}

	public SkillValue[] getSkillValues() {
		return skillValues;
	}

	/**
	 * Call once a chosen skill has been resolved: clears the choice, stops the anger fire
	 * animation and re-enables the buttons.
	 */
	public void initSelected() {
		selectedIndex = 0;
		angerSkillBtn.playerAngerFireAnimi(false);
		initSkillBtn();
	}

	/**
	 * <p> 描述 刷新技能按钮的可见性
	 * </p>
	 */
	public void initSkillBtnHas() {
		// During the guide only weapon-plus may show, and only if the guide allows it; outside the
		// guide all three show and weapon-plus is always visible.
		flySkillBtn.setVisible(!BattleGuide.getInstance().isEnable());
		hpSkillBtn.setVisible(!BattleGuide.getInstance().isEnable());
		powerSkillBtn.setVisible(!BattleGuide.getInstance().isEnable());
		addSkillBtn.setVisible(BattleGuide.getInstance().isEnable()
				&& BattleGuide.getInstance().isCanShowWeapon()
				|| !BattleGuide.getInstance().isEnable());
		angerSkillBtn.setVisible(isHasAngerSkill);
		
	}
	
	/**
	 * select is true only when no skill is chosen and neither eclipse nor a disabling buff
	 * applies; every button's enabled state is ANDed with it, while the count labels update either
	 * way.
	 */
	protected void initSkillBtn() {
		boolean select = selectedIndex == 0 && !skillsDisable(false);

		boolean enable = isHpEnable() && select;
		hpSkillBtn.setEnabled(enable);
		hpSkillBtn.setCount(addHPSkillCount);

		enable = isFlyEnable() && select;
		flySkillBtn.setEnabled(enable);

		enable = powerOption > 0 && select;
		powerSkillBtn.setEnabled(enable);
		powerSkillBtn.setCount(addPowerSkillCount);

		// Because || binds tighter than ?:, this gives true when the guide is off and
		// isCanPressWeapon otherwise; with 2 uses left, guide on and weapon not allowed, the
		// result is false.
		enable = addSkillCount > 0 && select
				&& (!BattleGuide.getInstance().isEnable()
						|| !BattleGuide.getInstance().isEnable() ? true
						: BattleGuide.getInstance().isCanPressWeapon());

		addSkillBtn.setEnabled(enable);
		addSkillBtn.setCount(addSkillCount);
		//-----anger
		enable = select
				   && (!BattleGuide.getInstance().isEnable() || BattleGuide
				.getInstance().isCanPressAngleSkill());
		angerSkillBtn.setEnabled(enable);
	}

	public boolean isAddEnable() {
		return addEnable;
	}

	/**
	 * <p>
	 * 描述 设置是否加速状态
	 * </p>
	 * 
	 * @param addEnable
	 */
	public void setAddEnable(boolean addEnable) {
		this.addEnable = addEnable;

		initSkillBtn();
	}

	/**
	 * Eclipse is checked first, so when both eclipse and the buff apply only the eclipse tip is
	 * shown; useSkill is the only caller shown that asks for the tip.
	 */
	public boolean skillsDisable(boolean showTip) {
		
		boolean b = false;
		
		if (MapView.isEclipse()) {
			b = true;
			if (showTip) {
				UIEffets.getInstance().add(new UIHeadTextTip(ECLIPSE_TIP), true);
			}
		} else if (hasSkillDisableBuff) {
			b = true;
			if (showTip) {
				UIEffets.getInstance().add(new UIHeadTextTip(SKILL_DISABLE_BUFF_TIP), true);
			}
		}
		 
		return b;
		
	}

	/**
	 * Indexes without a case keep true: outside the guide index 4 passes, and inside the guide 4,
	 * 5 and 6 pass because only 1, 2 and 3 are checked there.
	 */
	public boolean isSkillEnable(byte skillindex, boolean checkEnable) {

		boolean b = true;
		HeroRole hro = HeroRole.getInstance();
		BattleGuide bg = BattleGuide.getInstance();
		
		// The guide branch ignores checkEnable and skillsDisable.
		if(bg.isEnable()) {
			switch (skillindex) {
	
			case 1:
				b = bg.isCanPressWeapon() && addSkillCount > 0;
				break;
			case 2:
				// Anger must equal the maximum exactly; any lower value disables the anger skill.
				b = hro.getAnger() == hro.getAngerMax();
				break;
			case 3:
				// 新手指引中不能飞行
				b = false;
				break;
		
			}
		}else if (checkEnable && skillsDisable(false)) {
			b = false;
			
		} else {
			switch (skillindex) {
	
				case 1:
					b = addSkillCount > 0;
					break;
				case 2:
					b = hro.getAnger() == hro.getAngerMax();
					break;
				case 6:
					b = hpEnable;
					break;
				case 3:
					b = flyEnable;
					break;
				case 5:
					b = powerOption > 0;
					break;
		
			}
		}

		return b;
	}

	/**
	 * <p>
	 * 描述 获得技能需要的怒气值
	 * </p>
	 * 
	 * @param skillindex
	 * @return
	 */
	public int getSkillAnger(byte skillindex) {
		// Only the anger skill (2) costs anger, and it costs the hero's full maximum; every other
		// index returns 0.
		int anger = 0;
		HeroRole hro = HeroRole.getInstance();
		switch (skillindex) {
		case 2:
			anger = hro.getAngerMax();
			break;
		}

		return anger;

	}

	/**
	 * Returns 2 when skills are disabled or another skill is chosen, 0 with nothing chosen and
	 * cureEnable set, and 1 when skill 4 is chosen.
	 */
	public int getCureIndex() {
		int cureIndex = 2;
		if (!skillsDisable(false)) {
			switch (selectedIndex) {
			case 0:
				cureIndex = cureEnable ? 0 : 2;
				break;
			case 4:
				cureIndex = 1;
				break;
			default:
				break;
			}
		}
		return cureIndex;
	}

	public boolean isEquipSkillEnable() {
		return false;
	}

	/** 药水使用标识 */
	private boolean cureShow;

	public boolean isCureShow() {
		return cureShow;
	}

	public void setCureShow(boolean cureShow) {
		this.cureShow = cureShow;
	}

	/**
	 * Refreshes the per-round counts from HeroData and pushes them to the buttons; call this at
	 * the start of each round.
	 */
	public void initRound() {
		addSkillCount = HeroData.getInstance().addAttackSkillCount;
		addHPSkillCount = HeroData.getInstance().addHPSkillCount;
		addPowerSkillCount = HeroData.getInstance().addPowerSkillCount;
		initSkillBtn();
	}

	public void shotRound(byte skillIndex) {
	}

	public byte getWeaponSkillLeftCount() {
		return addSkillCount;
	}

	public boolean isHasSkillDisableBuff() {
		return hasSkillDisableBuff;
	}

	/**
	 * Refreshes right away so the buttons grey out as soon as the buff changes.
	 */
	public void setHasSkillDisableBuff(boolean hasSkillDisableBuff) {
		this.hasSkillDisableBuff = hasSkillDisableBuff;

		initSkillBtn();
	}

	private boolean normalEnable;
	private boolean superEnable;
	/**
	 * cureEnable feeds getCureIndex; flyEnable and hpEnable feed both initSkillBtn and
	 * isSkillEnable.
	 */
	private boolean cureEnable;
	private boolean flyEnable;
	private boolean hpEnable;
	
	private SkillGuideLayer guideLayer;
	

	/**
	 * 是否普通攻击可用
	 */
	public boolean isNormalEnable() {
		return normalEnable;
	}

	/**
	 * 设置普通攻击可用
	 * 
	 * @param normalEnable
	 */
	public void setNormalEnable(boolean normalEnable) {

		this.normalEnable = normalEnable;
		Debug.e("EquipedSkilled  setNormalEnable  normalEnable="
				+ normalEnable);
		initSkillBtn();
	}

	/**
	 * 是否能量魔法可用
	 */
	public boolean isSuperEnable() {
		return superEnable;
	}

	/**
	 * 设置是否能量魔法可用
	 *
	 */
	public void setSuperEnable(boolean superEnable) {

		this.superEnable = superEnable;
		initSkillBtn();
		Debug.e("EquipedSkilled  setSuperEnable  superEnable="
				+ superEnable);
	}

	/**
	 * 是否加血
	 */
	public boolean isCureEnable() {
		return cureEnable;
	}

	/**
	 * 设置加血
	 * 
	 * @param cureEnable
	 */
	public void setCureEnable(boolean cureEnable) {

		this.cureEnable = cureEnable;
		initSkillBtn();
		Debug.e("EquipedSkilled  setCureEnable  cureEnable="
				+ cureEnable);
	}

	/**
	 * 是否飞行
	 */
	public boolean isFlyEnable() {
		return flyEnable;
	}

	/**
	 * 设置飞行
	 * 
	 * @param flyEnable
	 */
	public void setFlyEnable(boolean flyEnable) {

		this.flyEnable = flyEnable;
		initSkillBtn();
		Debug.e("EquipedSkilled  setFlyEnable  flyEnable="
				+ flyEnable);
	}

	/**
	 * <p>
	 * 描述 是否可以使用加HP功能
	 * </p>
	 */
	public boolean isHpEnable() {
		return hpEnable;
	}

	/**
	 * <p>
	 * 描述 设置加HP按钮可用
	 * </p>
	 * 
	 * @param hpEnable
	 */
	public void setHpEnable(boolean hpEnable) {
		this.hpEnable = hpEnable;
		// Disabling HP zeroes its count; enabling it again does not restore the count, which only
		// initRound reloads.
		if (!hpEnable) {
			addHPSkillCount = 0;
		}
		initSkillBtn();
	}
	
	private boolean isHasAngerSkill;

	public boolean isHasAngerSkill() {
		return isHasAngerSkill;
	}

	/**
	 * Changes visibility only and needs download to have created angerSkillBtn.
	 */
	public void setHasAngerSkill(boolean isHasAngerSkill) {
		this.isHasAngerSkill = isHasAngerSkill;
		angerSkillBtn.setVisible(isHasAngerSkill);
	}
	
	public SkillBtn getFlySkillBtn() {
		return flySkillBtn;
	}

	public void setFlySkillBtn(SkillBtn flySkillBtn) {
		this.flySkillBtn = flySkillBtn;
	}
	
	/**
	 * <p>描述 设置是否可点击
	 * </p>
	 * @param canpress
	 */
	public void setCanPress(boolean canpress){
    	
    	// Blocks or allows presses on the whole button layer, whatever state each button is in.
    	btnLayer.setEnable(canpress);
    	Debug.i(this, "  setCanPress canpress===", canpress);
    }
	/**
	 * <p>描述 初始化怒气技能按钮为初始状态
	 * </p>
	 *
	 */
	public void initAngerSkillBtn(){
		HeroRole hro = HeroRole.getInstance();
		Debug.d("EquipedSkill  initAngerSkillBtn  anger="
				+ hro.getAnger() + "  angerMax=" + hro.getAngerMax());

		// 1.0f forces float division, so anger 30 of 100 gives 0.3 instead of 0; a maximum of 0
		// yields NaN or Infinity, not an exception.
		angerSkillBtn.setBarProgress(1.0f * hro.getAnger() / hro.getAngerMax());
	}
	
	public void showFlyGuide() {
		guideLayer.showFlyGuide();
		// Centres the guide over the fly button, 20 units above its y; a button at x 100 that is
		// 60 wide puts the guide at x 130.
		float flyBtnCenterX = flySkillBtn.getPositionX()
				+ flySkillBtn.getWidth() / 2f;
		guideLayer.setPosition(flyBtnCenterX, flySkillBtn.getPositionY() - 20f);
	}

	public void hideFlyGuide() {
		guideLayer.hideFlyGuide();
	}
	
	/**
	 *<p>描述 新手指引状态下攻击检查,可以攻击则返回true
	 *</p>
	 * @param attackType 攻击类型 在Button Listener中解释为Button的参数
	 * @return
	 */
	public boolean checkCanUseInGuide(int attackType) {
		// Outside the guide every type passes; inside it, only weapon-plus (1) and anger (2) are
		// checked against the guide's permissions.
		boolean canAttack = true;
		BattleGuide b = BattleGuide.getInstance();
		if(b.isEnable()) {
			if(attackType == 1) {
				canAttack = b.isCanPressWeapon();
			}else if(attackType == 2) {
				canAttack = b.isCanPressAngleSkill();
			}
		}
		return canAttack;
	}

	/**
	 * <p>以下为使用技能相关的代码。
	 * </p>
	 */

	/**
	 * <p>描述 使用选择的技能，需要查看技能是否能检测一下。使用技能成功，返回true。
	 * </p>
	 * @param attackIndex
	 * 		使用的技能，如HP加成等。
	 * @return
	 * 		boolean
	 */
	public boolean useSkill(byte attackIndex) {
		// Acts only when no skill is chosen yet; any failed check resets attackIndex to 0, so the
		// method returns false without side effects.
		boolean b = false;
		Debug.d(getClass().getSimpleName(), "useSkill: attackIndex = ", attackIndex, "  selectedIndex=",
				selectedIndex);
	
		if (selectedIndex == 0) {// 初始状态
			BattleGuide bg = BattleGuide.getInstance();
			
			// skillsDisable(true) runs first so its tip is shown, and short-circuiting skips the
			// remaining checks.
			if (skillsDisable(true) || !isSkillEnable(attackIndex, false) || !checkCanUseInGuide(attackIndex)) {
				attackIndex = 0;
			}
	
			if (attackIndex != 0) {
				// Setting selectedIndex before initSkillBtn below makes that refresh disable every
				// button until initSelected.
				selectedIndex = attackIndex;
				
				if(bg.isEnable()) {
					bg.canPressAttack = true;
				}
				HeroRole hro = HeroRole.getInstance();
				// The hero's skill effect and position are sent before the per-skill handling, and
				// the HP case sends the position a second time.
				hro.initSkillEffect(selectedIndex);
				hro.addPositionData(false, true);
				hro.sendPositionToServer();
				String skillName = "";
	
				switch (attackIndex) {
				case 1:

					// In the guide's splash step, the first weapon-plus use switches the monitor
					// once; weaponUsed stops it from running again.
					if(bg.isEnable() && bg.isCanWeaponSplash() && !bg.weaponUsed) {
						bg.tipEnable = false;
						bg.weaponUsed = true;
						BattleView  battle = BattleView.getInstance();
						battle.setMonitor(new GuideMonitor(battle, (byte) 11));
						bg.setCanWeaponSplash(false);
					}
					
					skillName = Strings.getString(BattleStrings.android_id_battle_skill1);
					// 更新技能数量
					addSkillCount--;
					break;
				case 2:
	
					skillName = Strings.getString(BattleStrings.android_id_battle_powerattack1);
					angerSkillBtn.playerAngerFireAnimi(true);
					// angerUsed limits this guide monitor switch to the first anger use in the
					// guide.
					if(bg.isEnable() && !bg.angerUsed) {
						bg.tipEnable = false;
						bg.angerUsed = true;
						BattleView  battle = BattleView.getInstance();
						battle.setMonitor(new GuideMonitor(battle, (byte) 11));
					}
					break;
				case 6:
					
					skillName = Strings.getString(BattleStrings.android_id_battle_skill4);
					// HP also cancels the hero's timeout check and hides the panel; after the
					// server request the monitor changes to WaitByServer.
					hro.addPositionData(true, true);
					hro.sendPositionToServer();
					hro.cancelCheckTimeout();
					BattleView.getInstance().setShowPanel(false);
					// 更新技能数量
					addHPSkillCount--;
					break;
				case 5:
					skillName = Strings.getString(BattleStrings.android_id_battle_skill3);
					addPowerSkillCount--;
					break;
				case 3:
					
					skillName = Strings.getString(BattleStrings.android_id_battle_skill5);
					if(guideLayer.flyGuideShow) {
						hideFlyGuide();
					}
					break;
					
				case 4:
					skillName = Strings.getString(BattleStrings.android_id_battle_skill2);
					break;
				}
				
				// 刷新按钮
				initSkillBtn();
				// 协议
				HandlerManage.getBattleHandler().reqSelectSkill(hro.getID(), selectedIndex,
						skillName);
				UIEffets.getInstance().add(
						new UIHeadTextTip(Strings.format(BattleStrings.android_id_battle_youuseskill, skillName)), true);
				//将选择的技能信息置空
				hro.initSelectSkill();
				
				// Only HP waits for the server; other skills continue with the current monitor.
				if (attackIndex == 6) {
					BattleView battle = BattleView.getInstance();
					battle.setMonitor(new WaitByServer(battle));
				}
				// 使用技能成功
				b = true;
			}
		}
		return b;
	}
	
	/** 技能按钮按下的事件回调处理方法 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from btnLayer is handled, and presses are ignored during auto-attack; the
		// button's value is used as the skill index, and the sound plays only on success.
		if (result.event == 0) {
			if (sender == btnLayer && !HeroRole.getInstance().isAutoAttacking()) {
				boolean b = useSkill((byte) result.value);
				//使用技能成功播放使用技能音效
				if (b) {
					SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_USE_SKILL);
				}
			}
		}
	}

	public byte getPowerOption() {
		return powerOption;
	}

	/**
	 * Clears the singleton without calling super.clean, unlike clean.
	 */
	public void recycle() {
		instance = null;

	}

}
