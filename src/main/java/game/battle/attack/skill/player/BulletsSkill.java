/*
 * Fires skillCount type-1 ParaSkill shots one after another rather than together. All shots are
 * built up front in leftSkills, but each is only moved into skills when a 5-frame countdown runs
 * out. isSkillsOver reports false until every shot has been released. Only one shot is made while
 * the battle guide is enabled.
 */
package game.battle.attack.skill.player;

import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.Skill;
import game.battle.attack.skill.base.MultiSkill;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.BattleFighter;
import game.battle.guide.BattleGuide;

/**
 * 火焰
 * 
 */
public class BulletsSkill extends MultiSkill {

	/**
	 * leftSkills holds every shot in firing order, leftCount is how many have been released, and
	 * leftDick counts frames down to the next release.
	 */
	private Skill[] leftSkills;
	private int leftCount;
	private byte leftDick;
	
	public BulletsSkill(BattleFighter role, byte skillType, AttackMode attack, int mapX,
			int mapY, byte[] strengths, int[] angles, byte skillCount, int attackIndex) {
		super(role, skillType, attack.getAttackType());
		
		if (BattleGuide.getInstance().isEnable()) {
			skillCount = 1;
		}	
		
		leftSkills= new Skill[skillCount];
		for (int i = 0; i < skillCount; i ++) {
			ParaSkill as = new ParaSkill(role, (byte) 1, attack, mapX, mapY, strengths[i], angles[i]);
			leftSkills[i] = as;
		}

		Debug.d("BulletsSkill....skillCount = ",skillCount);
		
		addSkill();
	}
	
	private void addSkill() {
		if (leftCount < leftSkills.length) {
			Skill ts = leftSkills[leftCount];
			skills.add(ts);
			// The first shot is released during construction and starts with the group through
			// setStart; later shots join a running group, so they are started here.
			if (leftCount > 0) {
				ts.setStart(true);
			}
			leftCount ++;
			leftDick = 5;
			Debug.d("BulletsSkill.addSkill....count = ",leftCount);
		}
	}
	
	public void doing(){
		super.doing();
		// With 3 shots, releases happen at construction, after the 5th doing() call and after the
		// 10th; once all are out, addSkill does nothing.
		leftDick --;
		if (leftDick == 0) {
			addSkill();
		}
	}
	
	protected boolean isSkillsOver() {
		if (leftCount < leftSkills.length) {
			return false;
		} else {
			return super.isSkillsOver();
		}
	}
	
	public void setStart(boolean start) {
		super.setStart(start);
		for (Skill skill : skills) {
			skill.setStart(start);
		}
		Debug.d("BulletsSkill.setStart");
	}
}
