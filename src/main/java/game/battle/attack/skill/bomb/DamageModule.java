/*
 * Runs area damage for a skill. Both doing methods mark the calculation as done, build a
 * DamageUitls at the skill's draw position with the factor multi times attachMulti, and attack
 * every role in BattleRoles. For example, multi 1.0 with attachMulti 1.5 gives a factor of 1.5.
 * checkBattleRole filters roles to those that are not dead and for which isNotHurted() is false.
 */
package game.battle.attack.skill.bomb;

import com.qq.engine.utils.Debug;

import game.battle.attack.damage.DamageUitls;
import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.ICheckBattleRole;

public class DamageModule implements ICheckBattleRole {

	// 对应的skill
	private Skill skill;

	/** 攻击者 */
	private BattleFighter role;

	// 对应skill的伤害加成
	private float multi;

	/**
	 * Set before the damage runs, and nothing here resets it.
	 */
	private boolean doneDamageCalc;

	public DamageModule(BattleFighter role, Skill skill, float multi) {
		this.role = role;
		this.skill = skill;
		this.multi = multi;
	}

	public void setMulti(float multi) {
		this.multi = multi;
	}

	// 附加的伤害加成
	private float attachMulti = 1.0f;

	public float getAttachMulti() {
		return attachMulti;
	}

	public void setAttachMulti(float attachMulti) {
		this.attachMulti = attachMulti;
	}

	/** 属性爆炸效果 */
	public void doingForElement() {
		// Runs the same calculation as doingForPlayer; only the log text differs.
		doneDamageCalc = true;
		DamageUitls dc = new DamageUitls(role, skill, skill.getDarwX(), skill.getDrawY(), multi * attachMulti);
		dc.attack(BattleRoles.getInstance().getRoles());
		Debug.d("DamageModule  doingForElement");
	}

	/** 角色爆炸效果 */
	public void doingForPlayer() {
		doneDamageCalc = true;
		DamageUitls dc = new DamageUitls(role, skill, skill.getDarwX(), skill.getDrawY(), multi * attachMulti);
		dc.attack(BattleRoles.getInstance().getRoles());
		Debug.d("DamageModule  doingForPlayer");
	}

	public boolean isDoneDamageCalc() {
		return doneDamageCalc;
	}

	@Override
	public boolean checkBattleRole(BattleFighter role) {
		return !role.isNotHurted() && !role.isDead();
	}
}
