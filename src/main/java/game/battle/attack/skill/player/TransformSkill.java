/*
 * A projectile that, after travelling far enough, stops to play a transform animation. It then
 * either carries on as one or is replaced by eight copies fanned around its heading. setMultiSkill
 * supplies the group the copies join and has to be set before a split.
 */
package game.battle.attack.skill.player;

import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.base.MultiSkill;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.PlayerRole;

/**
 * 变身技能
 */
public class  TransformSkill extends ParaSkill {

	private PlayerRole playerRole;
	private int dx, dy;
	private int oldX, oldY;
	/**
	 * 0 = travelling, 1 = playing the transform animation, 2 = transformed; copies start at 2, so
	 * they never transform again.
	 */
	private int actionIndex;
	private MultiSkill multiSkill;

	/**
	 * 单个变身技能
	 */
	public TransformSkill(PlayerRole role, byte attackType, AttackMode attack,
			int x, int y, byte strength, int angle) {
		super(role, attackType, attack, x, y, strength, angle);
		this.playerRole = role;
		skillDamage.setMulti(0.5f);
		this.oldX = x;
		this.oldY = y;
		Debug.d("TransformSkill....");
	}

	public void setMultiSkill(MultiSkill multiSkill) {
		this.multiSkill = multiSkill;
	}

	@Override
	protected void doingElse() {
		if (isOver() || isBomb() || !intervene) {
			return;
		}
		if (actionIndex == 0) {
			// 移动一段开始变身
			dx += Math.abs(drawX - oldX);
			dy += Math.abs(drawY - oldY);
			oldX = drawX;
			oldY = drawY;
			// 360000 is 600², so dx 500 and dy 340 (250000 + 115600 = 365600) pass the check.
			if (dx * dx + dy * dy > 360000) {
				animiBomb.setCurrentAction(1);
				actionIndex = 1;
				// The projectile holds still while the animation plays.
				canMove = false;
				Debug.d("TransformSkill....begin to transform");
			}
		} else if (actionIndex == 1) {
			if (animiBomb.isLast()) {
				byte skillcount = BattleView.getInstance().getRoundInfo()
						.getSkillCount(attackType);
				// Counts other than 1 or 8 leave actionIndex at 1, so the check repeats each tick.
				if (skillcount == 1) {
					// 只能变一个
					canMove = true;
					animiBomb.setCurrentAction(2);
					actionIndex = 2;
				} else if (skillcount == 8) {
					// 变八个
					// 飞行方向
					double speed = Math.sqrt(vx * vx + vy * vy);
					double radius = Math.atan2(vy, vx);
					double degree = Math.toDegrees(radius);
					// 8个技能弧度参数
					int[] angles = { 2, -2, 6, -6, 10, -10, 14, -14 };

					for (int i = 0; i < skillcount; i++) {
						double radius1 = Math.toRadians(angles[i] + degree);
						int vx1 = (int) (Math.cos(radius1) * speed);
						int vy1 = (int) (Math.sin(radius1) * speed);

						attack.setDamageFrameIndex((byte) 2);
						TransformSkill ts = new TransformSkill(playerRole,
								skillType, attack, drawX, drawY, (byte) 22, 22);
						ts.skillDamage.setMulti(0.5f);
						ts.setVx(vx1, true);
						ts.vy = vy1;
						ts.setStart(true);
						// Only the first copy drives the camera.
						ts.setCanMoveCamera(i == 0 ? true : false);
						ts.actionIndex = 2;
						ts.animiBomb.setCurrentAction(2);
						multiSkill.add(ts);
					}
					// The original is removed; only the copies continue.
					destroy();
				}
				Debug.d("TransformSkill....transform x,y = " + drawX + ","
						+ drawY + " ,skillcount=" + skillcount);
			}
		}
	}

}
