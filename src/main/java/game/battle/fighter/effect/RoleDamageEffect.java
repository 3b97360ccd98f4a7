/*
 * Builds damage-number effects for a fighter and posts the matching bottom-screen message. Each
 * factory maps its hit flags to one of the inherited DAMAGE_TYPE_ constants and passes the fighter
 * and value to the RoleCritEffect constructor. The result is handed out as a RoleTopEffect, ready
 * to queue above the fighter.
 */
package game.battle.fighter.effect;

import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.ui.msgUI.BottomMessage;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;

/**
 * Damage number above a fighter, its images chosen by the kind of hit; the damage is taken from
 * the fighter's HP once (see RoleCritEffect).
 */
public class RoleDamageEffect extends RoleCritEffect {

	/**
	 * Private, so an effect is only made through the create methods, which choose the attack type.
	 */
	private RoleDamageEffect(BattleFighter role, int value, byte attackType) {
		super(role, value, attackType);
	}

	/**
	 * A common hit.
	 */
	public static RoleTopEffect create(BattleFighter role, int value) {
		return new RoleDamageEffect(role, value, DAMAGE_TYPE_COMMON);
	}

	/**
	 * @param crit
	 *            0 for a common hit, else a critical one
	 */
	public static RoleTopEffect create(BattleFighter role, int value, byte crit) {
		// Any nonzero crit, such as 1 or -1, counts as critical.
		return new RoleDamageEffect(role, value, crit == 0 ? DAMAGE_TYPE_COMMON : DAMAGE_TYPE_COMMON_CRIT);
	}

	/**
	 * A hit of src on dest: a perfect hit (会心) shows the huixin images, a critical one the crit
	 * images, both together the huixin crit images.
	 */
	public static RoleTopEffect create(BattleFighter src, BattleFighter dest, int hurt, byte crit,
			boolean hitPerfect, Skill skill) {
		byte type;
		if (hitPerfect) {
			// Example: hitPerfect true with crit 2 gives DAMAGE_TYPE_HUIXIN_BAOJI, and with crit 0
			// it gives DAMAGE_TYPE_HUIXIN.
			type = crit == 0 ? DAMAGE_TYPE_HUIXIN : DAMAGE_TYPE_HUIXIN_BAOJI;
		} else {
			type = crit == 0 ? DAMAGE_TYPE_COMMON : DAMAGE_TYPE_COMMON_CRIT;
		}
		// The effect goes on dest, the fighter that was hit; src and skill do not change the
		// effect.
		return new RoleDamageEffect(dest, hurt, type);
	}

	/**
	 * Tells the damage at the bottom of the battle screen: attacker, target, damage. Damage
	 * without a known attacker is not told.
	 */
	public static void createDamageMessage(BattleFighter src, BattleFighter dest, int hurt) {
		// dest is read without a check, so it must be non-null whenever src is.
		if (src != null) {
			BottomMessage.getInstance().add(Strings.format(BattleStrings.android_id_battle_damage_msg,
					src.getNickName(), dest.getNickName(), Integer.valueOf(hurt)));
		}
	}
}
