/*
 * Passes the string decoded from the stored packet to the battle map as its battle task, finishing
 * in one call.
 */
package game.battle.task;

import com.qq.engine.net.Packet;

import game.battle.BattleView;

public class BattleTask extends Task {
	private Packet in;

	public BattleTask(Packet in) {
		this.in = in;
	}

	@Override
	public boolean doTask() {
		BattleView.getInstance().getMap()
				.setBattleTask(in.decodeString());
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
