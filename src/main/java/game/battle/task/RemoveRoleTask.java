/*
 * Hides a fighter once it has no dialog. An AssistantRole first gets animation flag 2 and stays
 * visible until that animation's player reports isLast; other fighters are hidden directly.
 */
package game.battle.task;

import game.battle.fighter.AssistantRole;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class RemoveRoleTask extends Task {

	private boolean disappear;
	private int roleid;

	public RemoveRoleTask(int roleid) {
		this.roleid = roleid;
	}

	@Override
	public boolean doTask() {
		boolean finished = true;
		BattleFighter role = BattleRoles.getInstance().get(roleid);
		if (role instanceof AssistantRole) {
			if (!disappear) {
				if (role.getDialog() == null) {
					role.getRoleAnimi().setFlag((byte) 2);
					disappear = true;
				}
				// Returns false even after setting the flag, so the isLast check happens on a
				// later call.
				return false;
			} else {
				if (role.getRoleAnimi().getPlayer().isLast()) {
					role.setVisible(false);
				} else {
					return false;
				}
			}
		} else {
			if (role.getDialog() == null) {
				role.setVisible(false);
			} else {
				return false;
			}
		}
		return finished;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
