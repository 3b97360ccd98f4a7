/*
 * Runs one automatic attack for a fighter over several doing calls. After a short delay it returns
 * the fighter to waiting. If the hero is under trusteeship, it then picks a usable skill and fires
 * the latest attack through the battle's power attack; otherwise it clears the hero's
 * auto-attacking mark. The action cannot be interrupted, and clean pushes step past every branch
 * so later doing calls do nothing.
 */
package game.battle.action.fighter;

import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.action.IAction;
import game.battle.attack.skill.EquipedSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.HeroRole;

/**
 * 
 * 自动技能攻击
 *
 */

public class ActionAutoAttack implements IAction {

	private BattleFighter fighter;
	// 动作步骤
	private int step;
	private BattleView battle;
	private long time;
	private EquipedSkills mEquipedSkills;

	public ActionAutoAttack(BattleFighter fighter) {
		this.fighter = fighter;
		mEquipedSkills = EquipedSkills.getInstance();
		battle = BattleView.getInstance();
	}



	@Override
	public void init() {

		step = 0;
	}
	
	/**
	 * When anger is full, skill 2 is tried alone; otherwise skill 1 is tried, falling back to
	 * skill 5. A skill counts as usable only if it is enabled and also passes the guide check.
	 */
	private void useSkill(){
		byte attackIndex = 1;	
		
		boolean canNotUse;
		// 怒气满时只尝试怒气技能
		if (fighter.getAnger() >= fighter.getAngerMax()) {
			attackIndex = 2;
			canNotUse = !(mEquipedSkills .isSkillEnable(attackIndex, false) && mEquipedSkills
					.checkCanUseInGuide(attackIndex));
			if(!canNotUse){
				mEquipedSkills.useSkill(attackIndex);
			}
			return;
		}

		canNotUse = !(mEquipedSkills
				.isSkillEnable(attackIndex, false) && mEquipedSkills.checkCanUseInGuide(attackIndex));
		if (canNotUse) {
			attackIndex = 5;
			canNotUse = !(mEquipedSkills .isSkillEnable(
					attackIndex, false) && mEquipedSkills.checkCanUseInGuide(attackIndex));
			if (!canNotUse) {
				mEquipedSkills.useSkill(attackIndex);
			}
		}else{
			mEquipedSkills.useSkill(attackIndex);
		}	

	}
	


	@Override
	public void doing() {

		if (step == 0) {
			// step=1 is waiting
			step++;
		} else if (step == 1) {
			// 记录等待开始时间
			time = System.currentTimeMillis();
			step++;
		} else if (step == 2) {

			// The wait is counted from the time stored at step 1, so it ends just over 1.5 seconds
			// after the second doing call.
			if (System.currentTimeMillis() - time > 1500) {
				fighter.setAction(new ActionWaiting(fighter));
				if (HeroRole.getInstance().isTrusteeship()) {
					useSkill();
					battle.getPowerAttack().shotByLatestAttack();
				} else {// 脱离托管时，取消自动攻击标识。
					HeroRole.getInstance().setAutoAttacking(false);
				}
				step++;
			}
		}
		Debug.d(getClass().getSimpleName(), " reqSelectSkill: doing step=",
				step);
	}

	@Override
	public boolean canDoOther() {
		return false;
	}

	@Override
	public void clean() {
		step = 20;
	}

}
