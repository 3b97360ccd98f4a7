/*
 * Runs the fighters' dead check only when no dialog or effect is active and the roles report that
 * they can break. Otherwise it logs those three states and returns false.
 */
package game.battle.task;

import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleRoles;

public class CheckDead extends Task {
	public CheckDead() {
		Debug.i("CheckDead");
	}

	@Override
	public boolean doTask() {
		boolean result = true;
		BattleRoles roles = BattleRoles.getInstance();
		boolean hasd = roles.hasDialog();
		boolean hase = roles.hasEffect();
		boolean canb = roles.canBreak();
		if ((!hasd) && (!hase) && (canb)) {
			BattleRoles.getInstance().checkDead();
		} else {
			Debug.i("CheckDead", " dotask hasDialog=", Boolean.valueOf(hasd),
					" hasEffect=", Boolean.valueOf(hase), " canBreak=",
					Boolean.valueOf(canb));
			result = false;
		}
		return result;
	}

	@Override
	public int getMonitorFlag() {
		return 18;
	}
}
