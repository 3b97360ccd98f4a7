/*
 * A homing projectile that chases the guide skill's position in phases. While the guide reports
 * isGuide, it first turns its heading toward the guide over TARGET_STEP ticks at speed
 * TARGET_BEGIN_V, then steers straight at it. Once the guide is over and all turning ticks have
 * run, it covers the remaining distance in equal steps, then flies on and accelerates. Hitting a
 * mirror block ends every phase and restores gravity. vx2/vy2 hold the velocity this class last
 * set, and each phase scales or replaces it.
 */
package game.battle.attack.skill.player;

import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.BattleFighter;

public class SplitSkill extends ParaSkill {
	/**
	 * Speed used during the turning phase and the starting value of targetV.
	 */
	public static byte TARGET_BEGIN_V = 20;
	private static byte TARGET_V = 100;
	private static byte TARGET_STEP = 20; // 拉动步长

	private boolean fly;
	private boolean guide;
	private int guideStep;
	private boolean print;
	private int targetStep;
	private boolean target; // 定位
	private SplitGuideSkill guideSkill; // 引导
	private int targetV; // 修正速度
	/**
	 * 飞行参数
	 */
	private int lastVx, lastVy;

	private int vx2,vy2;

	public SplitSkill(BattleFighter role, byte attackType, AttackMode attack,
			int x, int y, int vx, int vy, SplitGuideSkill guideSkill) {
		super(role, attackType, attack, x, y, vx, vy);
		animiBomb.setCurrentAction(2);
		this.target = true;
		this.guideSkill = guideSkill;
		this.targetV = TARGET_BEGIN_V;
		// The homing path ignores wind, typhoon blocks and gravity until afterBlockMirror turns
		// gravity back on.
		this.checkWind = false;
		this.checkTyphoonBlock = false;
		this.gravity = false;

		lastVx = this.vx;
		lastVy = this.vy;
		vx2 = vx;
		vy2 = vy;

		Debug.d("SplitSkill..... mapX = ", x, " ,mapY = ", y, " ,vx = ", vx,
				" ,vy = ", vy);
	}
	
	@Override
	public void doing() {
		// Guiding starts only after the guide skill has finished and all TARGET_STEP turning ticks
		// have run.
		if (target && guideSkill.isOver()) {
			if (targetStep == TARGET_STEP) {
				target = false;
				checkWind = false;
				gravity = false;
				guide = true;

				int maxd = Math.max(Math.abs(drawX - guideSkill.getDarwX()),
						Math.abs(drawY - guideSkill.getDrawY()));
				// Ceiling division: a larger offset of 250 gives (100+249)/100 = 3 steps, while an
				// offset of 0 gives 0 steps, so flight starts at once.
				guideStep = (TARGET_V + maxd - 1) / TARGET_V; // 第一步使用
			}
		}

		if (fly) {
			// Both components double while both are below 50, then grow by 1.2 while both are
			// below 100, with truncation: 30 → 60 → 72 → 86 → 103, after which the speed stays
			// fixed.
			if (Math.abs(vx2) < TARGET_V / 2
					&& Math.abs(vy2) < TARGET_V / 2) {
				vx2 *= 2;
				vy2 *= 2;
			} else if (Math.abs(vx2) < TARGET_V
					&& Math.abs(vy2) < TARGET_V) {
				vx2 = vx2 * 12 / 10;
				vy2 = vy2 * 12 / 10;
			}
			vx = vx2;
			vy = vy2;
			
			// A zero velocity cannot be scaled up, so the projectile bombs where it stands.
			if (vx==0&&vy==0){
				setBomb();
				prepareBomb();
			}
		}

		// Exploding, finished or non-intervened projectiles just use the parent movement.
		if (isBomb() || isOver() || !intervene) {
			super.doing();
		} else if (target && guideSkill.isGuide()) {
			doingTarget();
		} else if (guide) {
			doingGuide();
		} else {
			Debug.v("SplitSkill.doing: super.doing");
			super.doing();
		}
		if (!print) {
			if (isBomb() || isOver()) {
				print = true;
				Debug.d("SplitSkill.doing: bomb mapX = ", drawX,
						" ,mapY = ", drawY, " ,vx = ", vx, " ,vy = ", vy
								,",lvy=",lastVy);
			}
		}
	}

	/**
	 * 跟随前一个实体移动
	 */
	private void doingGuide() {
		if (guideStep > 0) {
			// The step is recomputed from the current offset each tick, so truncation from earlier
			// steps is absorbed later, and the last step (guideStep 1) takes the whole remainder.
			vx = vx2 = (guideSkill.getDarwX() - drawX) / guideStep;
			vy = vy2 = (guideSkill.getDrawY() - drawY) / guideStep;
			guideStep--;
			super.doing();
		}
		// This is a separate check so the switch to flying happens on the same tick as the last
		// step.
		if (guideStep == 0) {
			guide = false;
			fly = true;
		}
	}

	/**
	 * 对地点的锁定
	 */
	private void doingTarget() {
		if (targetStep < TARGET_STEP) {
			/**
			 * 个人理解:目的就是锁定目标后，慢慢地向目标地点移动， 重点是两点间的距离估计不好啊
			 */
			int leftstep = TARGET_STEP - targetStep;
			targetStep++;

			double a1 = Math.atan2(vy2, vx2);
			double a2 = Math.atan2(guideSkill.getDrawY() - drawY, guideSkill
					.getDarwX()
					- drawX);
			// Wraps the difference into [-π, π] so the turn goes the short way: 170° to -170°
			// gives -340°, which becomes +20°.
			double da = a2 - a1;
			if (da > Math.PI) {
				da -= 2 * Math.PI;
			} else if (da < -Math.PI) {
				da += 2 * Math.PI;
			}
			// Turns by the remaining gap divided by the ticks left, so the first tick turns 1/20
			// of the gap and the last tick (leftstep 1) points straight at the guide.
			double na = a1 + da / leftstep;
			vx = vx2 = (int)(TARGET_BEGIN_V * Math.cos(na));
			vy = vy2 = (int)(TARGET_BEGIN_V * Math.sin(na));
		} else {
			if (targetV < TARGET_V) {
				targetV += 2;
			}
			// The chase velocity is a third of the offset; if a component exceeds 100, the larger
			// one is capped at ±100 and the other scaled to keep the direction: tvx 300, tvy -150
			// gives 100, -50.
			int tvx = (guideSkill.getDarwX() - drawX) / 3;
			int tvy = (guideSkill.getDrawY() - drawY) / 3;
			int abstvx = Math.abs(tvx);
			int abstvy = Math.abs(tvy);
			int revisevx;
			int revisevy;
			if (abstvx <= TARGET_V && abstvy <= TARGET_V) {
				revisevx = tvx;
				revisevy = tvy;
			} else if (abstvx > abstvy) {
				if (tvx > 0) {
					revisevx = TARGET_V;
				} else {
					revisevx = -TARGET_V;
				}
				revisevy = tvy * revisevx / tvx;
			} else {
				if (tvy > 0) {
					revisevy = TARGET_V;
				} else {
					revisevy = -TARGET_V;
				}
				revisevx = tvx * revisevy / tvy;
			}
			vx = revisevx;
			vx2 = revisevx;

			vy = revisevy;
			vy2 = revisevy;
		}
		super.doing();
	}

	@Override
	protected void afterBlockMirror() {
		super.afterBlockMirror();// 调用重力部分
		target = false; // 飞的过程中取消

		// With every phase off, later ticks fall through to plain parent movement under gravity.
		guide = false;
		fly = false;
		gravity = true;

		Debug.v("SplitSkill.afterBlockMirror...");
	}
}
