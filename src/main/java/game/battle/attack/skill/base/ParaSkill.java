/*
 * Fires a projectile along a parabola from a map point, with its launch set either by strength and
 * angle or by given initial velocities, and then plays one of three explosion effects. Each frame,
 * doing() animates and moves the shot until the base class reports it has burst. After that it
 * hands control to the chosen BombEffects until that effect reports it is over, and then the skill
 * destroys itself. draw() switches between the flying shot and the effect on the same isBomb()
 * test. init() must run after attack is assigned, because it reads attack for damage, animations,
 * effect type and tail.
 */
package game.battle.attack.skill.base;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.bomb.BombEffects;
import game.battle.attack.skill.bomb.BombEffectsDamage;
import game.battle.attack.skill.bomb.BombEffectsMagic;
import game.battle.attack.skill.bomb.BombEffectsMulBlows;
import game.battle.attack.skill.bomb.DamageModule;
import game.battle.fighter.BattleFighter;

import xyj.resource.animi.AnimiActor;

/**
 * 抛物线轨迹
 */
public class ParaSkill extends BombSkill {

	/**
	 * Chosen once in init() from skillType; both doing() and draw() delegate to it once isBomb()
	 * is true.
	 */
	private BombEffects bombEffects;

	public ParaSkill(BattleFighter role, byte skillType, AttackMode attack, int mapX, int mapY, byte strength, int angle) {
		super(role, skillType, attack.getAttackType(), role.getImgBombHole().retain(), role.getImgBombVein().retain(),
				mapX, mapY, strength, angle);
		this.attack = attack;
		init();
		Debug.i("ParaSkill.init x,y = " + mapX + "," + mapY + ", vx,vy = " + vx + "," + vy);
	}

	/**
	 * 直接指定初速度
	 * 
	 * @param role
	 * @param skillType
	 * @param attack
	 * @param mapX
	 * @param mapY
	 * @param vx
	 * @param vy
	 */
	public ParaSkill(BattleFighter role, byte skillType, AttackMode attack, int mapX, int mapY, int vx, int vy) {
		super(role, skillType, attack.getAttackType(), role.getImgBombHole().retain(), role.getImgBombVein().retain(),
				mapX, mapY);
		setVx(vx, true);
		this.vy = vy;
		this.attack = attack;
		init();
		Debug.i("ParaSkill.init2 x,y = " + mapX + "," + mapY + ", vx,vy = " + vx + "," + vy);
	}

	private void init() {
		// Only attacks that calculate damage get a DamageModule. Without one, BombEffects.doDamage
		// sets the monitor's damage-task flag instead.
		if (attack.calcDamage()) {
			skillDamage = new DamageModule(role, this, 1.0f);
		}
		Debug.d("ParaSkill...skillDamage = ", skillDamage);
		// 先初始化动画
		animiBomb = attack.createBombAnimiActor();
		// 爆炸的动画效果
		if (skillType == 9) {
			// Type 9 gets the magic effect, type 17 the multi-hit effect, and every other type the
			// single-hit damage effect. Each effect gets a fresh actor from the attack.
			AnimiActor ap = attack.createBombEffect();
			bombEffects = new BombEffectsMagic(this, ap);
		} else if (skillType == 17) {
			AnimiActor ap = attack.createBombEffect();
			bombEffects = new BombEffectsMulBlows(this, ap);
		} else {
			AnimiActor ap = attack.createBombEffect();
			bombEffects = new BombEffectsDamage(this, ap);
		}

		Debug.d("ParaSkill...bombEffects = ", bombEffects);

		if (attack.isTail()) {
			// The tail starts at the current draw position, so its first segment begins where the
			// shot is.
			tailX = drawX;
			tailY = drawY;
			animiTail = attack.getAnimiTail();
			tailEnable = true;
		}
	}

	/**
	 * 爆炸
	 */
	private void doingBomb() {

		// Before the burst, the shot keeps animating and moving; after it, the effect only
		// advances once isCanBeginBomb() allows it.
		if (isBomb()) {
			// 爆炸效果
			if (isCanBeginBomb()) {

				bombEffects.doing();
				// 爆炸结束
				if (bombEffects.isOver()) {
					bombOver();
				}
			}
		} else {
			doingAnimiBomb();
			// 处理移动
			doingMove();
			doingElse();
		}
	}

	protected void bombOver() {
		destroy();
	}

	@Override
	public void doing() {
		if (isOver()) {
			return;
		}

		doingBomb();
		doingTails();
	}

	/**
	 * Empty hook, called on every flying frame after the move; subclasses add their own per-frame
	 * behaviour here.
	 */
	protected void doingElse() {

	}

	@Override
	public void draw(Graphics g) {
		if (isOver()) {
			return;
		}
		if (isBomb()) {
			bombEffects.draw(g);
		} else {
			drawBomb(g);
		}
	}

	@Override
	public boolean isDownloaded() {
		// Reports ready at once; this skill waits on no downloaded resources.
		return true;
	}
}
