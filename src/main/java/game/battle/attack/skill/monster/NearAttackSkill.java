/*
 * Plays a monster's melee hit on a single target using values passed in directly. doing() advances
 * step through five stages: it faces the target and pans to the role, waits for the checker and
 * then starts action 7 with a sound. It applies the hurt state, the damage effect and the damage
 * message near the end of the animation, and adds the optional bomb effect. It then returns the
 * role to flag 0 on the last frame and destroys once no special UI effects remain. The bomb
 * animation is downloaded only when showBombEffect is set, and isDownloaded depends on it alone.
 */
package game.battle.attack.skill.monster;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.CameraChecker;
import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.effect.RoleDamageEffect;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.service.DoingManager;
import xyj.service.SoundManager;

/** 近身攻击技能(用于怪物) */
public class NearAttackSkill extends Skill {

	private short damage;
	private byte crit;
	private boolean showBombEffect;
	private DownloadAnimiInfo downAnimiInfo;
	private BattleFighter targetRole;
	private CameraChecker check;
	private byte step;
	public NearAttackSkill(BattleFighter role, BattleFighter targetRole, short damage, byte crit, boolean showBombEffect) {
		super(role, (byte) -2, (byte) -1);
		this.targetRole = targetRole;
		this.damage = damage;
		this.crit = crit;
		this.showBombEffect = showBombEffect;
		if (this.showBombEffect) {
			downAnimiInfo = new DownloadAnimiInfo((byte) 8, "jinshengongji.ani2");
			DoingManager.getInstance().put(downAnimiInfo);
		}
		Debug.d("NearAttackSkill....damage = " + damage, "  targetRole name=" , targetRole.getName() , "  src name=" , role.getName());
	}

	@Override
	public void doing() {
		if (step == 0) {
			// Direction 1 when the target is at or to the right of the attacker, 0 otherwise.
			role.setDirect(role.getDrawX() <= targetRole.getDrawX() ? (byte) 1 : (byte) 0);
			role.getMap().moveCamera(role);
			check = new CameraChecker(600);
			step ++;
		} else if (step == 1) {
			if (check.check()) {
				role.getRoleAnimi().setFlag((byte) 7);
				SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_NEAR_ATTACK);
				step ++;
			}
		} else if (step == 2) {
			AnimiActor ap = role.getRoleAnimi().getPlayer();
			// The hit lands when the current frame is exactly two before the frame count, for
			// example frame 8 of 10.
			if (ap.getCurrentFrame() + 2 == ap.getCurrentFrameCount()) {
				// The hurt state receives the attacker's x.
				targetRole.getStateBuff().setHurt(role.getDrawX());
				targetRole.getRoleEffects().add(RoleDamageEffect.create(targetRole, damage, crit));
				RoleDamageEffect.createDamageMessage(role, targetRole, damage);
				if (showBombEffect) {
					final AnimiActor seap = AnimiActor.create(downAnimiInfo.getAnimi());
					seap.setDuration(2);
					final UIPlayerAnimiActor se = new UIPlayerAnimiActor(targetRole, seap, 0, false, false);
					UIEffets.getInstance().add(se);
				}
				step ++;
			}
		} else if (step == 3) {
			AnimiActor ap = role.getRoleAnimi().getPlayer();
			if (ap.isLast()) {
				role.getRoleAnimi().setFlag((byte) 0);
				step++;
			}
		} else if (step == 4) {
			// This also waits for the bomb effect added above to finish.
			if (UIEffets.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	@Override
	public void draw(Graphics g) {
	}
	
	@Override
	public boolean isDownloaded() {
		// downAnimiInfo is set whenever showBombEffect is true, so it is never null here.
		return showBombEffect ? downAnimiInfo.isDownloaded() : true;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// The null check covers skills without a bomb effect and a repeated destroy.
		if (downAnimiInfo != null) {
			downAnimiInfo.destroy();
			downAnimiInfo = null;
		}
	}
}
