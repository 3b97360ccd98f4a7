/*
 * Attack type 1: it flies and explodes with the player's ordinary weapon animations, but it plays
 * the skill bomb sound and spawns the shared hiteffect animation where it hits a role.
 */
package game.battle.attack.Mode;

import game.battle.attack.skill.SkillRes;
import game.battle.fighter.PlayerRole;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.service.SoundManager;

public class AttackAddOne extends AttackMode {

	private PlayerRole player;
	
	public AttackAddOne(PlayerRole role) {
		super(role, (byte) 1);
		player = role;
	}

	@Override
	public void load() {
	}

	@Override
	public AnimiActor createBombAnimiActor() {
		// Each call builds a fresh actor from the player's weapon data: duration 1 for the bullet,
		// and for the explosion action 0 with duration 2.
		AnimiActor animiBomb = AnimiActor.create(player.daWeapon.getAnimi());
		animiBomb.setDuration(1);
		return animiBomb;
	}

	@Override
	public AnimiActor createBombEffect() {
		AnimiActor animiBombEffect = AnimiActor.create(player.daWeaponEffect.getAnimi());
		animiBombEffect.setCurrentAction(0);
		animiBombEffect.setDuration(2);
		return animiBombEffect;
	}

	@Override
	public AnimiInfo getAnimiTail() {
		// Dereferences daWeaponTail; isTail reports whether it is set.
		return player.daWeaponTail.getAnimi();
	}

	@Override
	public void blockedElement() {
		SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_SKILL);
	}

	@Override
	public void attackedRole(int skillX, int skillY, byte skillDirect) {
		SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_SKILL);

		AnimiInfo animihiteffect = SkillRes.getInstance().getAnimi("hiteffect");
		AnimiActor aphiteffect = AnimiActor.create(animihiteffect);
		// The last argument is true only when skillDirect is 0.
		UIPlayerAnimiActor sehiteffect = new UIPlayerAnimiActor(skillX,skillY,aphiteffect, 0, 
				skillDirect == 0 ? true : false);
		UIEffets.getInstance().add(sehiteffect);
	}
	
	@Override
	public byte getSkillType() {
		// Uses the weapon type, the same as AttackNormal.
		return role.getPlayer().playerData.weaponType;
	}

	@Override
	public boolean isTail() {
		return player.daWeaponTail != null;
	}

}
