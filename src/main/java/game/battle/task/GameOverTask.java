/*
 * Opens the game-over screen once the battle is idle: no dialog, canBreak true, no role effect,
 * and all UI effects finished. If the battle guide is enabled, it also waits for the guide's
 * gameOver flag. Any unmet condition returns false, so the task is retried.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.fighter.BattleRoles;
import game.battle.guide.BattleGuide;
import game.battle.ui.toplayer.UIEffets;
import game.data.GameOverData;

public class GameOverTask extends Task {

	private GameOverData gameOverData;

	/**
	 * With isNeedFlop the whole packet goes to GameOverData; otherwise only a single boolean is
	 * read.
	 */
	public GameOverTask(Packet in, boolean isNeedFlop) {
		if (isNeedFlop) {
			gameOverData = new GameOverData(in);
		} else {
			gameOverData = new GameOverData(isNeedFlop, in.decodeBoolean());
		}
		Debug.d("GameOverTask.....win = " + gameOverData.win);
	}

	@Override
	public boolean doTask() {
		boolean finished = true;
		BattleRoles roles = BattleRoles.getInstance();
		if (!roles.hasDialog() && roles.canBreak() && !roles.hasEffect()) {
			if (UIEffets.getInstance().isFinished()) {
				if (!BattleGuide.getInstance().isEnable()) {
					BattleView.getInstance().initGameover(gameOverData);
				} else {
					if (BattleGuide.getInstance().gameOver) {
						BattleView.getInstance().initGameover(gameOverData);
					} else {
						return false;
					}
				}
			} else {
				Debug.d("GameOverTask.doTask.....effects not finished");
				return false;
			}
		} else {
			return false;
		}

		return finished;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
