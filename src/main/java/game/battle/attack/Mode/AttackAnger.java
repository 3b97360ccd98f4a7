/*
 * Attack type 2, so the base class sets its damage frame to 10. It uses the player's anger bullet,
 * explosion and tail animations and the skill bomb sound, and adds no effect when a role is hit.
 */
package game.battle.attack.Mode;

import game.battle.fighter.PlayerRole;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.service.SoundManager;

public class AttackAnger extends AttackMode {

	private PlayerRole player;

	public AttackAnger(PlayerRole role) {
		super(role, (byte) 2);
		player = role;
	}

	@Override
	public void load() {
	}

	@Override
	public AnimiActor createBombAnimiActor() {
		AnimiActor animiBomb = AnimiActor.create(player.daAnger.getAnimi());
		animiBomb.setDuration(1);
		return animiBomb;
	}

	@Override
	public AnimiActor createBombEffect() {
		AnimiActor animiBombEffect = AnimiActor.create(player.daAngerEffect.getAnimi());
		animiBombEffect.setCurrentAction(0);
		animiBombEffect.setDuration(2);
		return animiBombEffect;
	}

	@Override
	public AnimiInfo getAnimiTail() {
		// Dereferences daAngerTail; isTail reports whether it is set.
		return player.daAngerTail.getAnimi();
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
		// Skill type comes from angerType rather than weaponType.
		return role.getPlayer().playerData.angerType;
	}

	@Override
	public boolean isTail() {
		return player.daAngerTail != null;
	}

}
