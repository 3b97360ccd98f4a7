/*
 * Waits on a condition chosen by option. Option 0 waits until the fighter's action can yield, and
 * option 2 until no dialog shows. Option 1 and any other value leave result false on every call.
 */
package game.battle.task;

import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class CheckRole extends Task {
	private int roleid;
	private byte option;

	public CheckRole(int roleid, byte option) {
		this.roleid = roleid;
		this.option = option;
		Debug.d("CheckRole....option = " + option);
	}

	@Override
	public boolean doTask() {
		boolean result = false;
		BattleFighter role = BattleRoles.getInstance().get(roleid);
		switch (this.option) {
		case 0:
			if (role.getAction().canDoOther())
				result = true;
			break;
		case 1:
			break;
		case 2:
			if (!BattleRoles.getInstance().hasDialog())
				result = true;
			break;
		}

		return result;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
