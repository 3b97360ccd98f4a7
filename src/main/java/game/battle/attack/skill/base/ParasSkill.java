/*
 * Fires 1, 3 or 5 parabolic shots from one point at the same strength. Their angles fan out around
 * the aim angle in steps of relativeAngle. Each shot is a ParaSkill of type 1 kept in the parent's
 * skills list, and setStart passes the start flag down so they launch together.
 */
package game.battle.attack.skill.base;

import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;

/**
 * n个并行的抛物线;有方向
 */
public class ParasSkill extends MultiSkill {

	public ParasSkill(BattleFighter role, byte skillType, AttackMode attack, int mapX, int mapY, byte strength,
			int angle, byte skillCount, byte relativeAngle) {
		super(role, skillType, attack.getAttackType());
		int[] angles = new int[skillCount];
		// Example with angle 45, relativeAngle 10 and five shots: the angles come out as 45, 35,
		// 55, 25 and 65.
		if (skillCount == 1) {
			angles[0] = angle;
		} else if (skillCount == 3) {
			angles[0] = angle;
			angles[1] = angle - relativeAngle;
			angles[2] = angle + relativeAngle;
		} else if (skillCount == 5) {
			angles[0] = angle;
			angles[1] = angle - relativeAngle;
			angles[2] = angle + relativeAngle;
			angles[3] = angle - 2 * relativeAngle;
			angles[4] = 2 * relativeAngle + angle;
		}
		for (int i = 0; i < skillCount; i++) {
			ParaSkill paraSkill = new ParaSkill(role, (byte) 1, attack, mapX, mapY, strength, angles[i]);
			Debug.d("ParasSkill....angles = " + angles[i]);
			skills.add(paraSkill);
		}

		Debug.d("ParasSkill....");
	}

	@Override
	public void setStart(boolean start) {
		super.setStart(start);

		// The parent's own flag alone would not launch the children, so each one is set
		// explicitly.
		for (Skill skill : skills) {
			skill.setStart(start);
		}
	}
}
