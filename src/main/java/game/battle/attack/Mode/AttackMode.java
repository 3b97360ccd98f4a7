/*
 * Base for what each attack supplies: bullet and explosion animations, an optional tail, impact
 * sounds, a skill type and whether base damage is computed. The attack type chosen by each
 * subclass (0 normal, 1 add-one, 2 anger; monster modes pass theirs through) decides which
 * animation frame deals damage.
 */
package game.battle.attack.Mode;

import game.battle.fighter.BattleFighter;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;

/**
 * 武器分普通、怒气、加一。
 */
public abstract class AttackMode {

	/** 普通攻击的伤害帧序列 */
	public static final byte DAMAGE_FRAME_INDEX_NORMAL = 2;
	/** 怒气攻击的伤害帧序列 */
	public static final byte DAMAGE_FRAME_INDEX_ANGER = 10;

	protected byte attackType;
	protected BattleFighter role;
	protected byte damageFrameIndex;

	public AttackMode(BattleFighter role, byte attackType) {
		this.attackType = attackType;
		this.role = role;
		// Type 2 gets frame 10 and every other type gets frame 2; setDamageFrameIndex can override
		// this afterwards.
		setDamageFrameIndex(attackType == 2 ? DAMAGE_FRAME_INDEX_ANGER : DAMAGE_FRAME_INDEX_NORMAL);
	}

	public byte getAttackType() {
		return attackType;
	}

	public byte getDamageFrameIndex() {
		return damageFrameIndex;
	}

	public void setDamageFrameIndex(byte damageFrameIndex) {
		this.damageFrameIndex = damageFrameIndex;
	}

	public abstract void load();

	/**
	 * 创建炮弹的动画
	 * 
	 * @return
	 */
	public abstract AnimiActor createBombAnimiActor();

	/**
	 * 创建爆炸动画
	 * 
	 * @return
	 */
	public abstract AnimiActor createBombEffect();

	public abstract AnimiInfo getAnimiTail();

	/** 技能爆炸时的音效 */
	public abstract void blockedElement();

	/** 发技能攻击(爆炸)到玩家时显示的效果 */
	public abstract void attackedRole(int skillX, int skillY, byte skillDirect);

	/** 要算基础伤害吗 */
	public boolean calcDamage() {
		// Defaults to true; AttackMonster returns false.
		return true;
	}

	public abstract byte getSkillType();

	public abstract boolean isTail();
}
