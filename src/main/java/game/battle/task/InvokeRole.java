/*
 * Plays a flag action on several fighters at once, each tracked by its own step so they progress
 * independently. Fighters start only while no role effect is active and canBreak holds. Each then
 * waits for its flag action to allow others and optionally switches to waiting. The task ends when
 * every fighter has reached step 2.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.action.fighter.ActionInvokeFlag;
import game.battle.action.fighter.ActionWaiting;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class InvokeRole extends Task {

	private int bigStep;
	private byte count;
	private byte[] roleMapID;
	private byte[] option;
	private boolean[] changeAction;
	private int[] step;

	public InvokeRole(Packet in) {
		this.count = in.getOption();
		this.roleMapID = new byte[this.count];
		this.option = new byte[this.count];
		this.changeAction = new boolean[this.count];
		this.step = new int[count];
		for (int i = 0; i < count; i++) {
			roleMapID[i] = in.decodeByte();
			option[i] = in.decodeByte();
			changeAction[i] = in.decodeBoolean();
		}

		Debug.d("InvokeRole....count = " + (int) count);
	}

	@Override
	public boolean doTask() {
		boolean done = true;

		boolean cando;
		if (!BattleRoles.getInstance().hasEffect() && BattleRoles.getInstance().canBreak())
			cando = true;
		else
			cando = false;

		for (int i = 0; i < count; i++) {
			BattleFighter role = BattleRoles.getInstance().getByMapID(roleMapID[i]);
			if (step[i] == 0) {
				if (cando) {
					role.setAction(new ActionInvokeFlag(role, option[i]));
					Debug.d("InvokeRole.doTask:name = ", role.getName());
					step[i]++;
				}
			} else if (step[i] == 1) {
				if (role.getAction().canDoOther()) {
					if (changeAction[i])
						role.setAction(new ActionWaiting(role));
					step[i]++;
				}
			}
			// All entries are checked on every call, so one slow fighter keeps the task open; with
			// a count of zero the task finishes at once.
			if (step[i] < 2) {
				done = false;
			}
		}
		return done;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
