/*
 * Pans the camera to a fighter and then waits. Step 0 starts the move once no dialog is showing.
 * Step 1 waits on an 800 ms camera checker. Step 2 holds a further 200 ms before reporting done.
 */
package game.battle.task;

import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class CameraTask extends Task {
	private BattleFighter role;
	private CameraChecker check;
	private byte step;
	private long time;

	public CameraTask(BattleFighter role) {
		this.role = role;
	}

	public boolean doTask() {
		boolean result = true;
		if (step == 0) {
			if (!BattleRoles.getInstance().hasDialog()) {
				BattleView.getInstance().getMap()
						.moveCamera(role, (byte) -1);
				this.check = new CameraChecker(800);
				++step;
			}
		} else if (step == 1) {
			if (this.check.check()) {
				// Start of the extra pause that step 2 measures.
				this.time = System.currentTimeMillis();
				++step;
			}
		} else if (step == 2) {
			if (System.currentTimeMillis() - this.time > 200L) {
				++step;
				return result;
			}
		}

		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
