/*
 * Adds or removes one buff on a fighter looked up by role id, finishing in a single doTask call.
 */
package game.battle.task;

import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.RoleBuff;

public class BuffNotice extends Task {
	private int roleid;
	private boolean add;
	private byte buffType;

	public BuffNotice(int roleid, boolean add, byte buffType) {
		this.roleid = roleid;
		this.add = add;
		this.buffType = buffType;
		Debug.i("BuffNotice....add = " + add + " ,buffType = " + buffType);
	}

	@Override
	public boolean doTask() {
		BattleFighter role = BattleRoles.getInstance().get(roleid);
		if (this.add) {
			// A dead fighter gets no new buff, yet the task still reports done; removal runs
			// whether or not the fighter is dead.
			if (!role.isDead()) {
				Debug.i("BuffNotice.doTask....add buffType = " + buffType);
				role.getStateBuff().addBuff(new RoleBuff(role, buffType));
			}
		} else
			role.getStateBuff().removeBuff(buffType);
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
