/*
 * Single-blast effect driven by a per-frame step counter. It plays the sound and clears tails,
 * waits for the damage frame to apply damage and screen vibration, cuts the hole on the next call,
 * and ends on the animation's last frame. The scale grows over the first calls.
 */
package game.battle.attack.skill.bomb;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.attack.skill.base.BombSkill;

import xyj.resource.animi.AnimiActor;
import xyj.service.SoundManager;

public class BombEffectsDamage extends BombEffects {

	private AnimiActor ap;
	private float scale;
	private byte step;
	private int doDamageFrameIndex;

	public BombEffectsDamage(BombSkill skill, AnimiActor ap) {
		super(skill);
		this.ap = ap;
		scale = 1.0f;
		step = 0;

		this.ap.setScale(scale);
		this.ap.setCurrentFrame(0);
		// Without an attack, the damage lands on frame 2.
		doDamageFrameIndex = skill.getAttack() == null ? 2 : (int) skill.getAttack().getDamageFrameIndex();
	}

	@Override
	public void doing() {
		if (over) {
			return;
		}

		if (step == 0) {

			SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);
			Debug.d("BombEffectsDamage.doing:bomb normal");
			// 清空拖尾
			skill.clearTails();
			step++;

		} else if (step == 1) {

			if (ap.getCurrentFrame() == doDamageFrameIndex) {
				doDamage();
				// The vibration argument is true only when the attack type is 2.
				skill.doViberate(skill.getAttackType() == 2);
				step++;
			}
		} else if (step == 2) {
			// Step 2 runs on the call after the damage, so the hole is cut one frame later.
			if (ap.getCurrentFrame() >= doDamageFrameIndex) {
				skill.bombHole(skill.getDarwX(), skill.getDrawY());
				step++;
			}
		} else if (step == 3) {
			if (ap.isLast()) {
				ap.setScale(1.0f);
				over = true;
				Debug.d(getClass().getSimpleName(), " over");
				step++;
			}
		}

		ap.next(false);

		// Starting from 1.0, the scale goes to 1.3 and then to 1.5 (1.6 is clamped). Because it
		// stays below 2.0, 1.5 is set again on every later call.
		if (scale < 2.0f) {
			scale += 0.3f;
			if (scale > 1.5f) {
				scale = 1.5f;
			}
			ap.setScale(scale);
		}
	}

	@Override
	public void draw(Graphics g) {
		if (over) {
			return;
		}

		int sx = skill.getVisibleX();
		int sy = skill.getVisibleY();

		ap.draw(g, sx, sy, skill.getDirect() == 0 ? true : false);
	}

}
