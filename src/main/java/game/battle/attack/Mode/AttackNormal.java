/*
 * Attack type 0 with damage frame 2. It uses the player's weapon bullet, explosion and tail, the
 * normal bomb sound on impact, and the shared hiteffect animation at the hit point. Unlike the
 * other modes, its load prepares BombSkill resources.
 */
package game.battle.attack.Mode;

import game.battle.attack.skill.SkillRes;
import game.battle.attack.skill.base.BombSkill;
import game.battle.fighter.PlayerRole;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.service.SoundManager;

public class AttackNormal extends AttackMode {

	private PlayerRole player;

	public AttackNormal(PlayerRole role) {
		super(role, (byte) 0);
		player = role;
	}

	@Override
	public void load() {
		// The only load among these modes that does any work; the others are empty.
		BombSkill.load();
	}

	@Override
	public AnimiActor createBombAnimiActor() {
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
		return player.daWeaponTail.getAnimi();
	}

	@Override
	public void blockedElement() {
		SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);
	}

	@Override
	public void attackedRole(int skillX, int skillY, byte skillDirect) {
		// Plays the normal bomb sound, then adds a hiteffect actor to UIEffets at the hit point,
		// with a flag that is true only when skillDirect is 0.
		SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);

		AnimiInfo animihiteffect = SkillRes.getInstance().getAnimi("hiteffect");
		AnimiActor aphiteffect = AnimiActor.create(animihiteffect);
		UIPlayerAnimiActor sehiteffect = new UIPlayerAnimiActor(skillX,skillY,aphiteffect, 0, 
				skillDirect == 0 ? true : false);
		UIEffets.getInstance().add(sehiteffect);
	}

	@Override
	public byte getSkillType() {
		return role.getPlayer().playerData.weaponType;
	}

	@Override
	public boolean isTail() {
		// getAnimiTail dereferences daWeaponTail, so this reports whether a tail exists.
		return player.daWeaponTail != null;
	}
	
}
