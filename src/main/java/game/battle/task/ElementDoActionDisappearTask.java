/*
 * Shows a battle element, loops one animation action a set number of times, then hides it. Each
 * doTask call advances a three-step state machine and returns true only on the call after the
 * element is hidden. If the role or its actor is missing, the call returns false without
 * advancing.
 */
package game.battle.task;

import com.qq.engine.net.Packet;

import game.battle.shape.Shaper;
import game.battle.shape.Shapers;

import xyj.resource.animi.AnimiActor;

public class ElementDoActionDisappearTask extends Task {

	private int roleID;
	private byte actionIndex;
	private byte playTimes;
	private int currentTimes;

	private int step;

	public ElementDoActionDisappearTask(Packet p) {
		this.roleID = p.getId();
		this.actionIndex = p.getOption();
		this.playTimes = p.decodeByte();
		this.step = 0;
		this.currentTimes = 0;
	}

	@Override
	public boolean doTask() {
		boolean finished = false;
		Shaper role = Shapers.getInstance().getRole(roleID);
		if (role != null) {
			AnimiActor ap = role.getAnimiActor();
			if (ap != null) {
				if (step == 0) {
					role.setVisible(true);
					ap.setCurrentAction(actionIndex);
					currentTimes = 0;
					step++;
				} else if (step == 1) {
					if (ap.isLast()) {
						ap.setCurrentAction(actionIndex);
						currentTimes++;
					}
					// With playTimes 2, the role hides after the second finished loop; a zero or
					// negative count hides it at once.
					if (currentTimes >= playTimes) {
						role.setVisible(false);
						step++;
					}
				} else if (step == 2) {
					finished = true;
				}
			}
		}
		return finished;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
