/*
 * Makes one fighter run a single action chosen by option and waits for it to end. The fighter is
 * fetched once in the constructor. doTask waits until the fighter's current action allows others,
 * installs ExecuteOneAction, then finishes when that action in turn reports canDoOther.
 */
package game.battle.task;

import com.qq.engine.utils.Debug;

import game.battle.action.fighter.ExecuteOneAction;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class InvokeFlag extends Task {

	private byte step;
	private int roleid;
	private byte option;

	private BattleFighter role;

	public InvokeFlag(int roleid, byte option) {
		this.roleid = roleid;
		this.option = option;

		this.role = BattleRoles.getInstance().get(this.roleid);
		Debug.d("InvokeAction....action = " + (int) option);
	}

	@Override
	public boolean doTask() {
		boolean finished = false;
		if (step == 0) {
			if (role.getAction().canDoOther()) {
				role.setAction(new ExecuteOneAction(role, option));
				step++;
			}
		} else if (step == 1) {
			if (role.getAction().canDoOther()) {
				finished = true;
				Debug.d("InvokeAction.doTask.....over");
			}
		}
		return finished;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
