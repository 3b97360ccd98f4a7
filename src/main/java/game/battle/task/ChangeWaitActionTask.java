/*
 * Sets a fighter's waiting-animation flag from the packet option once its current action can
 * yield. When doNow is set, the flag is invoked immediately; otherwise the fighter is put into a
 * fresh waiting action.
 */
package game.battle.task;

import com.qq.engine.net.Packet;

import game.battle.action.fighter.ActionWaiting;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class ChangeWaitActionTask extends Task {
	private int roleid;
	private byte actionFlag;
	private boolean doNow;

	public ChangeWaitActionTask(Packet in) {
		roleid = in.getId();
		actionFlag = in.getOption();
		doNow = in.decodeBoolean();
	}

	@Override
	public boolean doTask() {
		boolean result = true;
		BattleFighter role = BattleRoles.getInstance().get(roleid);
		// Returns false and changes nothing while the current action cannot yield.
		if (!role.getAction().canDoOther()) {
			result = false;
		} else {
			role.getRoleAnimi().getPlayer();

			if (doNow) {
				role.getRoleAnimi().setActionFlag(0, actionFlag);

				role.getRoleAnimi().setInvoke(actionFlag);
			} else {
				role.getRoleAnimi().setActionFlag(0, actionFlag);

				role.setAction(new ActionWaiting(role));
			}
		}
		return result;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

	@Override
	public boolean forceDo() {
		return true;
	}
}
