/*
 * Delayed blast effect. The first call records the time, and the animation stays hidden and frozen
 * until more than 900 ms have passed. Then the tails are cleared and the animation starts. The
 * sound plays, the hole is cut on frame 15, damage lands on frame 16, and the effect ends on the
 * last frame.
 */
package game.battle.attack.skill.bomb;

import com.qq.engine.graphics.Graphics;

import game.battle.attack.skill.base.BombSkill;

import xyj.resource.animi.AnimiActor;
import xyj.service.SoundManager;

public class BombEffectsMagic extends BombEffects {

	private AnimiActor ap;

	private byte step;
	private long time;
	private boolean animiEnable;

	public BombEffectsMagic(BombSkill skill, AnimiActor ap) {
		super(skill);
		this.ap = ap;
	}

	@Override
	public void doing() {
		if (over) {
			return;
		}

		if (step == 0) {

			time = System.currentTimeMillis();
			step++;

		} else if (step == 1) {

			// The delay is measured in wall-clock time, so it does not depend on the frame rate.
			if (System.currentTimeMillis() - time > 900) {
				// 显示
				animiEnable = true;

				skill.clearTails();

				step++;
			}

		} else if (step == 2) {
			// 播放声音
			SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);
			step++;
		} else if (step == 3) {
			// Here the hole is cut before the damage lands, one frame apart.
			if (ap.getCurrentFrame() == 15) {
				skill.bombHole(skill.getDarwX(), skill.getDrawY());
				step++;
			}
		} else if (step == 4) {
			if (ap.getCurrentFrame() == 16) {
				doDamage();
				step++;
			}
		} else if (step == 5) {
			if (ap.isLast()) {
				over = true;
				step++;
			}
		}

		if (animiEnable) {
			ap.next(false);
		}
	}

	@Override
	public void draw(Graphics g) {

		if (animiEnable) {

			
			int sx = skill.getVisibleX();
			int sy = skill.getVisibleY();

			// When a role was hit, the animation is drawn on that role instead of at the blast
			// point.
			if (skill.getBombRole() != null) {
				sx = skill.getBombRole().getVisibleX();
				sy = skill.getBombRole().getVisibleY();
			}

			ap.draw(g, sx, sy, skill.getDirect() == 0 ? true : false);
		}
	}
}
