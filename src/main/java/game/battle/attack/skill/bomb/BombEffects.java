/*
 * Base class for a BombSkill's explosion effects. Subclasses advance doing() once per frame, set
 * over when they finish, and call doDamage at the moment they choose. doDamage either runs the
 * skill's damage module or, when there is none, sets the monitor's damage-task flag. In hole mode
 * it also adds the map's effect animation at the blast point, mirrored when direct is 0.
 */
package game.battle.attack.skill.bomb;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.attack.skill.base.BombSkill;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.resource.animi.AnimiActor;

public abstract class BombEffects {
	protected BombSkill skill;
	protected boolean over;

	public BombEffects(BombSkill skill) {
		this.skill = skill;
	}

	public boolean isOver() {
		return over;
	}

	protected void doDamage() {
		// 伤害计算
		if (skill.getSkillDamage() != null) {
			skill.getSkillDamage().doingForPlayer();
		} else {
			skill.getMonitor().setCanDoDamageTask(true);
			Debug.d("BombEffects.doDamage setCanDoDamageTask = true");
		}

		if (skill.getMap().isHoleMode()) {
			AnimiActor ap = AnimiActor.create(skill.getMap().daMapEffect.getAnimi());
			UIPlayerAnimiActor effect = new UIPlayerAnimiActor(skill.getDarwX(), skill.getDrawY(), ap, 0, skill
					.getDirect() == 0 ? true : false);
			UIEffets.getInstance().add(effect);
		}
	}

	public abstract void doing();

	public abstract void draw(Graphics g);
}
