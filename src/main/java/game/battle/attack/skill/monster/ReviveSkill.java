/*
 * Revives or reveals a monster, reading its data at the first update rather than in the
 * constructor. Step 0 finds the fighter by the packet's id, reads hp, map x, y and angle, clears
 * its dead flags, re-inits it and pans the camera. Step 1 makes the role visible and invokes the
 * action's animation. Step 2 waits for its last frame and returns it to flag 0. Any later step
 * destroys the skill.
 */
package game.battle.attack.skill.monster;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.CameraChecker;
import game.battle.action.fighter.ActionWaiting;
import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.ActionData;

/** 复活和出现技能(用于怪物) */
public class ReviveSkill extends Skill {

	private CameraChecker check;
	private byte step;
	private ActionData action;
	private Packet packet;

	public ReviveSkill(ActionData action, BattleFighter role, Packet p) {
		super(role, (byte) -1, (byte) -2);
		this.action = action;
		this.packet = p;
	}

	@Override
	public void doing() {
		if (step == 0) {
			final int roleId = packet.getId();
			// This local shadows the inherited role; steps 1 and 2 act on the inherited field.
			final BattleFighter role = BattleRoles.getInstance().get(roleId);
			if (role == null) {
				Debug.e("ReviveSkill role = null");
				step = 2;
			} else {
				// The read order must be an int hp followed by shorts for x, y and angle.
				int hp = packet.decodeInt();
				short mapx = packet.decodeShort();
				short mapy = packet.decodeShort();
				short angle = packet.decodeShort();
				role.setDead(false);
				role.setDeadOver(false);
				role.init(mapx, mapy);
				role.setHp(hp);
				role.setAngle(angle);
				role.setAction(new ActionWaiting(role));
				// Removing and then adding re-inserts the role into the BattleRoles collection.
				BattleRoles.getInstance().getRoles().remove(role);
				BattleRoles.getInstance().getRoles().add(role);
				role.getMap().moveCamera(role);
				check = new CameraChecker(600);
			}
			// When the role is missing, check stays null, so steps 1 and 2 are skipped
			// and the skill ends at the next update.
			step++;
		} else if (step == 1) {
			if (check.check()) {
				role.setVisible(true);
				role.getRoleAnimi().setInvoke(action.getAnimiAction());
				step++;
			}
		} else if (step == 2) {
			if (role.getRoleAnimi().getPlayer().isLast()) {
				role.getRoleAnimi().setFlag((byte) 0);
				step++;
			}
		} else {
			destroy();
		}
	}

	@Override
	public void draw(Graphics g) {
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}
}
