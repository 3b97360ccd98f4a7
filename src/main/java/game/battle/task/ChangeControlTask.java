/*
 * Switches whether a fighter's standing control belongs to the server. The packet gives the role
 * id, an option where 1 means server control, and in that case two flag bytes that are passed to
 * setWaitAnimiFlag.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class ChangeControlTask extends Task {
	private int roleid;
	private boolean controlByServer;
	private byte[] flag;

	public ChangeControlTask(Packet inPacket) {
		roleid = inPacket.getId();
		controlByServer = (inPacket.getOption() == 1);
		// When control is not by the server, flag stays two zero bytes and is not used.
		flag = new byte[2];
		if (controlByServer) {
			flag[0] = inPacket.decodeByte();
			flag[1] = inPacket.decodeByte();
		}
	}

	public boolean doTask() {
		BattleFighter role = BattleRoles.getInstance().get(roleid);
		role.setStandControlToServer(controlByServer);
		if (controlByServer) {
			Debug.d("PveHandler.resChangeControl flag= " + flag);
			role.setWaitAnimiFlag(flag);
		}
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
