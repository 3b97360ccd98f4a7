/*
 * Monster attack: it returns null for the bullet, explosion and tail animations, plays the skill
 * bomb sound on impact, reports skill type 1 and turns off base damage. The attack type, and with
 * it the damage frame, comes from the caller.
 */
package game.battle.attack.Mode;

import game.battle.fighter.MonsterFighter;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.service.SoundManager;

public class AttackMonster extends AttackMode {

	private MonsterFighter monster;

	public AttackMonster(MonsterFighter role, byte attackType) {
		super(role, attackType);
		monster = role;
	}

	@Override
	public void load() {
	}

	@Override
	public AnimiActor createBombAnimiActor() {
		return null;
	}

	@Override
	public AnimiActor createBombEffect() {
		return null;
	}

	@Override
	public AnimiInfo getAnimiTail() {
		return null;
	}
	
	@Override
	public void blockedElement() {
		SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_SKILL);
	}
	
	@Override
	public void attackedRole(int skillX, int skillY, byte skillDirect) {
	}

	@Override
	public byte getSkillType() {
		return 1;
	}

	@Override
	public boolean isTail() {
		return false;
	}

	@Override
	public boolean calcDamage() {
		// The only mode here that skips base damage.
		return false;
	}

}
