/*
 * Launches skillCount BounceSkill projectiles from one point as a group, each with its own
 * velocity taken from vxs and vys. Only one is launched while the battle guide is enabled.
 * setStart passes the start flag to every child. Both arrays need at least skillCount entries.
 */
package game.battle.attack.skill.player;

import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.Skill;
import game.battle.attack.skill.base.MultiSkill;
import game.battle.fighter.BattleFighter;
import game.battle.guide.BattleGuide;

/**
 * 两个反弹
 * 
 */
public class BouncesSkill extends MultiSkill {

	public BouncesSkill(BattleFighter role, byte skillType, AttackMode attack, int mapX,
			int mapY, int[] vxs, int[] vys, byte skillCount) {
		super(role, skillType, attack.getAttackType());
		
		if (BattleGuide.getInstance().isEnable()) {
			skillCount = 1;
		}
		
		for (int i = 0; i < skillCount; i ++) {
			// The strength and angle passed here are placeholders for the constructor; setVx and
			// setVy then overwrite the velocity it derived.
			BounceSkill as = new BounceSkill(role, skillType, attack, mapX, mapY, (byte) 1, 1);
			as.setVx(vxs[i], true);
			as.setVy(vys[i]);
			add(as);
			Debug.d("BouncesSkill.....vx = ",vxs[i],", vy = ",vys[i]);
		}
	
		Debug.d("BouncesSkill.setStart....skillCount = ",skillCount);
	}
	
	public void setStart(boolean start) {
		super.setStart(start);
		for (Skill skill : skills) {
			skill.setStart(start);
		}
		Debug.d("BouncesSkill.setStart");
	}
}
