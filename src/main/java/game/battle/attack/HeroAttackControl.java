/*
 * Drives the hero's charged attack. pointerPressed on a widened attack button starts charging, and
 * each doing() call moves the strength between 0 and STRENGTH_MAX. A release or a timeout calls
 * shot(), which sends the bomb request, fills BattleSkills and sets the battle monitor over. After
 * a release, canPress stays false until setCanPress(true); presses while it is off run the "not
 * your turn" fade that draw() shows. oldStrength keeps the previous charge for display and is
 * refreshed by initStrength() only after a press.
 */
package game.battle.attack;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.action.fighter.ActionWaiting;
import game.battle.attack.skill.EquipedSkills;
import game.battle.attack.skill.Skill;
import game.battle.attack.skill.SkillEnum;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.attack.skill.player.FlySkill;
import game.battle.fighter.HeroRole;
import game.battle.guide.BattleGuide;
import game.battle.monitor.self.SelfMonitor;
import game.battle.ui.BattleTopUI;
import game.data.RoundInfo;

import java.util.ArrayList;

import xyj.game.GameController;
import xyj.net.handler.HandlerManage;
import xyj.resource.animi.AnimiActor;
import xyj.service.SoundManager;

/**
 * 英雄攻击控制器
 */
public class HeroAttackControl {
	/**
	 * This is the top of the charge range. Unless battleType is 2, the constructor seeds
	 * oldStrength with half of it, 50.
	 */
	public static final int STRENGTH_MAX = 100;

	private HeroRole role;
	private boolean pressed;
	private boolean canPress;
	/**
	 * This is the charge in progress, from 0 to STRENGTH_MAX. Its byte cast is what shot() sends
	 * and what the skills receive.
	 */
	private float newStrength;
	private float oldStrength;
	/**
	 * It is added to newStrength on each doing() call, and its sign flips at either end of the
	 * range.
	 */
	private float strengthSpeed;
	/**
	 * It is set once the charge has risen and fallen back to 0, and the next doing() call then
	 * fires automatically.
	 */
	private boolean timeout;
	private boolean needUpdateStrength;

	/**
	 * It holds the strength of the last shot, which shotByLatestAttack() reuses.
	 */
	private float latestStrength;
	private Rectangle touchRect;

	// 非你的回合
	private long notyourturnTime;
	/**
	 * Step 0 is idle, step 1 fades in, step 2 holds for over 500 ms, and step 3 fades out and
	 * returns to 0.
	 */
	private int notyourturnStep;
	private int notyourturnAlpha;

	private AnimiActor animiXuliFront;
	private AnimiActor animiXuliBg;
	private AnimiActor animiXuliNuQiFront;
	private AnimiActor animiXuliNuQiBg;

	private boolean isXuli;

	/**
	 * Throwing players get only a front charge animation and no background; other players get a
	 * front and a background actor.
	 */
	public HeroAttackControl(HeroRole role, byte battleType) {
		this.role = role;
		if (battleType == 2) {
			oldStrength = 0;
		} else {
			oldStrength = STRENGTH_MAX / 2;
		}
		newStrength = 0;
		if (this.role.getPlayer().throwOrFire) {
			this.animiXuliFront = AnimiActor.create(BattleRes.animiXuliReng);
			this.animiXuliFront.setDuration(2);
			this.animiXuliBg = null;
		} else {
			this.animiXuliFront = AnimiActor.create(BattleRes.animiXuLiShifa);
			this.animiXuliBg = AnimiActor.create(BattleRes.animiXuLiShifaBg);
			this.animiXuliFront.setDuration(2);
			this.animiXuliBg.setDuration(2);
		}
		this.animiXuliNuQiFront = AnimiActor.create(BattleRes.animiXuliNuQi);
		this.animiXuliNuQiBg = AnimiActor.create(BattleRes.animiXuliNuQiBg);
		this.animiXuliNuQiFront.setDuration(2);
		this.animiXuliNuQiBg.setDuration(2);
	}

	public void init() {
		initStrength();
		BattleGuide.getInstance().hasPressedAttack = false;
		pressed = false;
		canPress = true;
		Debug.i("PowerCommand.init");
	}

	public void setRole(HeroRole role) {
		this.role = role;
	}

	/**
	 * After a press, the charge just finished becomes oldStrength. The charge then restarts at 0,
	 * rising by 1.5 per call.
	 */
	public void initStrength() {
		if (needUpdateStrength) {
			needUpdateStrength = false;
			oldStrength = newStrength;
		}
		timeout = false;
		newStrength = 0;
		strengthSpeed = 1.5f;
	}

	public void doing(float dt) {
		if (!pressed) {
			return;
		}
		if (timeout) {
			Debug.d("PowerCommand.doingCommand:timeout = ", timeout);
			shot();
			return;
		}
		// At 1.5 per call the strength passes 100 on call 67 (100.5, clamped to 100). It falls
		// back past 0 about 67 calls later, which sets timeout, and the shot fires on the call
		// after that.
		newStrength += strengthSpeed;
		if (strengthSpeed > 0) {
			if (newStrength >= STRENGTH_MAX) {
				newStrength = STRENGTH_MAX;
				strengthSpeed = -strengthSpeed;
			}
		} else {
			if (newStrength <= 0) {
				newStrength = 0;
				strengthSpeed = -strengthSpeed;
				timeout = true;
				Debug.d("PowerCommand.doingCommand:set timeout = ", timeout);
			}
		}
		role.getMap().moveCamera(role);
	}

	public void doingNotyourturn() {
		if (notyourturnStep == 1) {
			// At 20 per call, the alpha goes from 0 to 255 in 13 calls (260, clamped).
			notyourturnAlpha += 20;
			if (notyourturnAlpha >= 255) {
				notyourturnAlpha = 255;
				notyourturnTime = System.currentTimeMillis();
				++notyourturnStep;
			}
		} else if (notyourturnStep == 2) {
			if (System.currentTimeMillis() - notyourturnTime > 500) {
				++notyourturnStep;
			}
		} else if (notyourturnStep == 3) {
			// From 255 the alpha falls below 0 after 13 calls (to -5), which returns the banner to
			// idle.
			notyourturnAlpha -= 20;
			if (notyourturnAlpha <= 0) {
				notyourturnStep = 0;
			}
		}
	}

	// --------------------------touch event-----------------------------------
	public boolean pointerPressed(int x, int y) {
		// The hit area is built once from the attack button: it starts a third of the width
		// further left and is 5/3 as wide. For example, a button at x 300 with w 90 gives x 270
		// and w 150, which is 30 extra on each side.
		if (touchRect == null) {
			Rectangle rect = BattleTopUI.getInstance().getAttackBtn();
			touchRect = new Rectangle();
			touchRect.x = rect.x - rect.w / 3;
			touchRect.y = rect.y;
			touchRect.w = ((int) (rect.w * 5 / 3f));
			touchRect.h = rect.h;
		}
		// A press counts only when the hero is not already charging and not auto-attacking, the
		// panel is shown, the point is inside, and the guide is off or allows attacking.
		if (!pressed && !role.isAutoAttacking()
				&& BattleView.getInstance().isShowPanel()
				&& Rectangle.isIn(x, y, touchRect)
				&& (!BattleGuide.getInstance().isEnable() || BattleGuide.getInstance().canPressAttack)) {
			// A press is refused if a shot was already released this turn or the role's current
			// action blocks others. It then starts the not-your-turn fade, unless one is already
			// running.
			if (canPress && role.getAction().canDoOther()) {
				boolean tipEnable = BattleGuide.getInstance().tipEnable;
				BattleGuide.getInstance().cleanApAttackGuide();
				BattleGuide.getInstance().initApAttack(false);
				BattleView.getInstance().getBattleUI().pressTip = false;
				//在点中的时候再发送一下数据
				role.addPositionData(true, true);
				role.sendPositionToServer();
				// 按下时解除CheckTimeout
				role.cancelCheckTimeout();

				setXuli(true);

				pressed = true;
				// This tells the next initStrength() to keep the charge as oldStrength.
				needUpdateStrength = true;
				SoundManager.getInstance().playEffect(
						SoundManager.ID_BATTLE_PRESS_STRENGTH, true);
				role.getMap().moveCamera(role);

				// 选择攻击方式改变状态
				BattleGuide.getInstance().hasPressedAttack = true;
				SelfMonitor.visible = false;
				return true;
			} else {
				if (notyourturnStep == 0) {
					notyourturnStep = 1;
					notyourturnAlpha = 0;
				}
			}
		}
		return false;
	}

	public boolean pointerDragged(int x, int y) {
		return pressed;
	}

	public boolean pointerReleased(int x, int y) {
		boolean free = false;
		if (pressed) {
			shot();
			free = true;
			// This locks further presses until setCanPress(true) is called.
			canPress = false;
		}
		return free;
	}

	public void shotByLatestAttack() {
		// It fires at once with the previous shot's strength, with no charging.
		newStrength = latestStrength;
		shot();
	}

	// --------------------------------------------------------------
	private void shot() {
		setXuli(false);

		BattleGuide.getInstance().tipEnable = false;
		role.clearSkillEffect();
		SoundManager.getInstance().stopEffect(
				SoundManager.ID_BATTLE_PRESS_STRENGTH);
		SoundManager.getInstance().playEffect(
				SoundManager.ID_BATTLE_RELEASE_STRENGTH);
		// 怒气攻击后怒气清零
		if (EquipedSkills.getInstance().getSelectedIndex() != 0
				&& EquipedSkills.getInstance().getSelectedIndex() != 1
				&& EquipedSkills.getInstance().getSelectedIndex() == 2) {
			// Taken together, the three index tests pass only when the selected index is 2.
			this.role.setAnger((short) 0);
		}

		// 设置技能的特效
		role.initSkillEffect((byte) 0);
		// 摄象机跟随技能
		role.getMap().moveCamera(role);
		pressed = false;
		// The role is put in ActionWaiting and its old shot angle is saved before the launch point
		// is worked out.
		role.setAction(new ActionWaiting(role));
		role.setOldshotAngle(role.getShotAngle2());
		// 获取出弹点相对于角色的X，Y坐标
		int ta;
		// The launch point lies 80 from the role, at its angle plus or minus 40 degrees depending
		// on facing. For example, angle 0 facing 1 gives ta 40, bx = (int)(80·sin 40°) = 51 and by
		// = (int)(-80·cos 40°) = -61.
		if (role.getDirect() == 0) {
			ta = -45 + 5;
		} else {
			ta = 45 - 5;
		}
		double radians = Math.toRadians(role.getAngle() + ta);
		int bx = (int) (80 * Math.sin(radians));
		int by = (int) (-80 * Math.cos(radians));
		int shotangle = role.getShotAngle();
		short bombx = (short) (role.getDrawX() + bx);
		short bomby = (short) (role.getY() + by);

		Debug.i("PowerCommand.shot shotangle = " + shotangle + "x=" + bombx
				+ ",y=" + bomby);
		byte skillindex = EquipedSkills.getInstance().getSelectedIndex();

		// A shot angle over 90 counts as a backward shot.
		boolean backshot = role.getShotAngle2() > 90 ? true : false;
		// While the guide is on, no request is sent, and further down the attack count is not used
		// up.
		if (BattleGuide.getInstance().isEnable()) {
			// 新手指导不发送网络包
			BattleGuide.getInstance().initApAttack(false);
		} else {
			HandlerManage.getBattleHandler().reqSendBomb(skillindex,
					role.getDirect(), bombx, bomby, (byte) newStrength,
					(short) shotangle, backshot);
		}

		// It is saved before the skills are built, so shotByLatestAttack() can replay it.
		latestStrength = newStrength;
		// 创建主动技能
		ArrayList<Skill> skilllist = new ArrayList<Skill>();
		RoundInfo ri = BattleView.getInstance().getRoundInfo();
		// Indexes 0 and 5 both build skill type 0, repeated by that type's attack count. Indexes 1
		// and 2 use their own counts, and index 2 goes through the create overload without the
		// shot index i. Index 3 builds a single FlySkill, and any other index leaves the list
		// empty.
		if (skillindex == 0 || skillindex == 5) {
			for (int i = 0; i < ri.getAttackTimes((byte) 0); i++) {
				Skill skill = SkillEnum.create(role,
						(byte) 0, bombx, bomby,
						(byte) newStrength, shotangle, i);
				skill.setDirect(role.getDirect());
				skill.setBackShot(backshot);
				skilllist.add(skill);
			}
		} else if (skillindex == 1) {
			for (int i = 0; i < ri.getAttackTimes(skillindex); i++) {
				Skill skill = SkillEnum.create(role, skillindex, bombx, bomby,
						(byte) newStrength, shotangle, i);
				skill.setDirect(role.getDirect());
				skill.setBackShot(backshot);
				skilllist.add(skill);
			}
		} else if (skillindex == 2) {
			// 怒气攻击
			for (int i = 0; i < ri.getAttackTimes(skillindex); i++) {
				Skill skill = SkillEnum.create(role,
						skillindex, bombx, bomby,
						(byte) newStrength, shotangle);
				skill.setDirect(role.getDirect());
				skill.setBackShot(backshot);
				Debug.d("PowerCommand...anger backShot");
				skilllist.add(skill);
			}
		} else if (skillindex == 3) {
			// 飞行技能
			Skill skill = new FlySkill(role, // 发动技能
					bombx, bomby, // 出弹点坐标
					(byte) newStrength, // 当前技能力度
					shotangle); // 攻击角度(相对于地图)
			skill.setDirect(role.getDirect());
			skill.setBackShot(backshot);
			skilllist.add(skill); // 加入到技能列表中
		}
		if (!BattleGuide.getInstance().isEnable()) {// 新手指导不减少攻击次数
			EquipedSkills.getInstance().shotRound(skillindex);
		}

		BattleView battle = GameController.getInstance().getBattle();
		// The new list replaces the skills held by BattleSkills, and the battle monitor is then
		// set over.
		BattleSkills.getInstance().setSkillList(skilllist);
		battle.getMonitor().setOver(true);

		if (role.isTrusteeship()) {
			// Each shot made while in trusteeship uses up one trusteeship count.
			int trusteeshipCount = role.getTrusteeshipCount();
			role.setTrusteeshipCount(--trusteeshipCount);
		}
		// 已经攻击，不是第一次攻击了
		if (role.isFristShot()) {
			role.setFristShot(false);
		}
	}

	public void draw(Graphics g) {
		if (notyourturnStep != 0) {
			// While any fade step is active, the 506x56 banner is drawn centred horizontally at y
			// 150.
			g.drawImage(BattleRes.imgNotyourturn, Screen.HALF_SW - 253, 150,
					0, 0, 506, 56);
		}
	}

	// --------------------------------------------------------------
	public float getOldStrength() {
		return oldStrength;
	}

	public float getNewStrength() {
		return newStrength;
	}

	public void setCanPress(boolean canPress) {
		this.canPress = canPress;

		// Re-enabling presses also cancels a running not-your-turn banner.
		if (canPress) {
			notyourturnStep = 0;
		}
	}

	public void clean() {
	}

	public void stop() {
		setXuli(false);
	}

	public float getLatestStrength() {
		return latestStrength;
	}

	public int getAttackIndex() {
		// This returns 2 while the guide blocks attacks. Otherwise it returns 1 while charging, 0
		// when a press is allowed, and 2 when not.
		int index = 2;
		if (!BattleGuide.getInstance().isEnable()
				|| BattleGuide.getInstance().canPressAttack) {
			index = pressed ? 1 : canPress ? 0 : index;
		}
		return index;
	}

	public int getFireIndex() {
		// This returns 0 if the guide blocks attacks or presses are locked, and 2 if skill index 1
		// or 5 is selected. It returns 3 when anger is full and 1 otherwise.
		int index = 1;
		if (BattleGuide.getInstance().isEnable()
				&& !BattleGuide.getInstance().canPressAttack) {
			index = 0;
		} else {
			index = !canPress ? 0
					: (EquipedSkills.getInstance().getSelectedIndex() == 1 || EquipedSkills
							.getInstance().getSelectedIndex() == 5) ? 2
							: (role.getAnger() == role.getAngerMax() ? 3 : index);
		}
		return index;
	}

	public boolean isPressed() {
		return pressed;
	}

	public AnimiActor getAnimiXuliFront() {
		return animiXuliFront;
	}

	public void setAnimiXuliFront(AnimiActor animiXuliFront) {
		this.animiXuliFront = animiXuliFront;
	}

	public AnimiActor getAnimiXuliBg() {
		return animiXuliBg;
	}

	public void setAnimiXuliBg(AnimiActor animiXuliBg) {
		this.animiXuliBg = animiXuliBg;
	}

	public AnimiActor getAnimiXuliNuQiFront() {
		return animiXuliNuQiFront;
	}

	public void setAnimiXuliNuQiFront(AnimiActor animiXuliNuQiFront) {
		this.animiXuliNuQiFront = animiXuliNuQiFront;
	}

	public AnimiActor getAnimiXuliNuQiBg() {
		return animiXuliNuQiBg;
	}

	public void setAnimiXuliNuQiBg(AnimiActor animiXuliNuQiBg) {
		this.animiXuliNuQiBg = animiXuliNuQiBg;
	}

	public boolean isXuli() {
		return isXuli;
	}

	public void setXuli(boolean isXuli) {
		this.isXuli = isXuli;
		// Starting a charge rewinds each existing charge actor to frame 0; stopping only clears
		// the flag.
		if (isXuli) {
			if (animiXuliBg != null)
				animiXuliBg.setCurrentFrame(0);
			if (animiXuliFront != null)
				animiXuliFront.setCurrentFrame(0);
			if (animiXuliNuQiBg != null)
				animiXuliNuQiBg.setCurrentFrame(0);
			if (animiXuliNuQiFront != null)
				animiXuliNuQiFront.setCurrentFrame(0);
		}
	}
}
