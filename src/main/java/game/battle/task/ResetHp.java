/*
 * Overwrites a fighter's HP and maximum HP from the packet once its current action allows others.
 * It sets the drawn HP to the same value and the HP animation index to 2000.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class ResetHp extends Task {

	private int roleid;
	private int hp, hpmax;

	public ResetHp(Packet p) {
		roleid = p.getId();
		hp = p.decodeInt();
		hpmax = p.decodeInt();
		Debug.d("ResetHp...hp = ", hp, ",hpmax=", hpmax);
	}

	@Override
	public boolean doTask() {
		BattleFighter role = BattleRoles.getInstance().get(roleid);
		boolean result;
		if (role.getAction().canDoOther()) {
			role.setHp(hp);
			role.getPlayer().hpMax = hpmax;
			role.setDrawHp(hp);
			role.setHpAnimiIndex(2000);
			result = true;
		} else
			result = false;

		return result;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
