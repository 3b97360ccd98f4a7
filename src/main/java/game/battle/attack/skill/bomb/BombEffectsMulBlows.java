/*
 * Multi-hit effect that splits one damage result into five hits, applied as the animation passes
 * frames 2, 6, 10, 14 and frameCount minus 3. It first clears tails, starts map vibration and
 * calls doDamage once. It then waits for real damage data, splits it, and applies the pieces frame
 * by frame. Two frames before the end it plays the sound, then cuts the hole, stops the vibration
 * and ends on the last frame.
 */
package game.battle.attack.skill.bomb;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.attack.damage.DamageData;
import game.battle.attack.skill.base.BombSkill;

import xyj.resource.animi.AnimiActor;
import xyj.service.SoundManager;

public class BombEffectsMulBlows extends BombEffects {

	private AnimiActor ap;

	private byte step;
	private long time;
	private boolean animiEnable;
	/**
	 * The last entry is overwritten in the constructor; with a 20-frame animation it becomes 17.
	 */
	private int[] damageFrames = new int[] { 2, 6, 10, 14, 0 };
	/** 动画总帧数 */
	private int animiFrameCount;
	private DamageData[] damages;
	private DamageData damage;
	private int damageIndex;

	public BombEffectsMulBlows(BombSkill skill, AnimiActor ap) {
		super(skill);
		this.ap = ap;
		this.ap.setDuration(2);
		animiFrameCount = ap.getCurrentFrameCount();
		damageFrames[damageFrames.length - 1] = animiFrameCount - 3;
		damageIndex = 0;
	}

	private boolean canDodamage() {
		// Reread on every call; splitting waits until the data is marked isRealData.
		damage = skill.getDamage();
		boolean dodamage = (damage != null && damage.isRealData);

		Debug.d("BombEffectsMulBlows  canDodamage  dodamage =" + dodamage);
		return dodamage;
	}

	@Override
	public void doing() {
		if (over) {
			return;
		}

		if (step == 0) {

			time = System.currentTimeMillis();
			// 清空拖尾
			skill.clearTails();
			animiEnable = true;

			skill.getMap().startViberate(2, 1);
			step++;

		} else if (step == 1) {

			doDamage();
			step++;

		}
		else if (step == 2 || step == 3) {
			// The split is done once, while damages is still null, and then moves the step from 2
			// to 3.
			if (canDodamage()) {
				// 把伤害拆分成多段
				if (damages == null) {
					damages = new DamageData[damageFrames.length];

					int hurt = 0;
					for (int i = 0; i < damages.length; i++) {
						if (i == damages.length - 1) {
							// The last hit takes whatever the integer division left over. With
							// hurt 103, four hits deal 20 each and the last deals 23.
							damages[i] = new DamageData(damage.src, damage.dest, damage.skill, 1, damage.hurt - hurt);
						} else {
							// Four early hits each deal hurt/5 and hurt/5 is subtracted, so the
							// last hit gets the rest. Example hurt 100: 20, 20, 20, 20, 20.
							hurt += damage.hurt / 5;
							damages[i] = new DamageData(damage.src, damage.dest, damage.skill, 1, damage.hurt / 5);
						}

						damages[i].crit = damage.crit;
						// The pieces keep the original crit flag and are marked as not handled by
						// the skill.
						damages[i].handleBySkill = false;
					}

					step++;
				}
			}

			if (step == 3 && damageIndex < damageFrames.length) {
				// Several hits can land in one call when more than one frame was passed. For
				// example, if the data arrives at frame 7, hits 0 and 1 land together.
				while (damageIndex < damageFrames.length) {
					if (ap.getCurrentFrame() >= damageFrames[damageIndex]) {
						DamageData data = damages[damageIndex];
						data.doDamage();
						Debug.d("BombEffectsMulBlows  doing  damageIndex =" + damageIndex);
						damageIndex++;
					} else {
						break;
					}
				}
			}

			// 准备放结束的声音
			if (ap.getCurrentFrame() == animiFrameCount - 2) {
				SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);
				step = 4;
			}

		} else if (step == 4) {
			skill.bombHole(skill.getDarwX(), skill.getDrawY());
			step++;
		} else if (step == 5) {
			// 关闭震动
			skill.getMap().stopViberate();
			step++;
		} else if (step == 6) {
			if (ap.isLast()) {
				over = true;
				Debug.d("BombEffectsMulBlows  doing  over =" + over);
				step++;
			}
		}

		if (animiEnable) {
			ap.next(false);
		}
		Debug.d("BombEffectsMulBlows  doing  step =" + step);

	}

	@Override
	public void draw(Graphics g) {

		if (animiEnable) {

			
			int sx = skill.getVisibleX();
			int sy = skill.getVisibleY();

			skill.getBombRole();

			ap.draw(g, sx, sy, skill.getDirect() == 0 ? true : false);
		}
	}

}
