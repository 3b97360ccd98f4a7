/*
 * Renames a battle element to a name read from the packet; the task finishes on its first run and
 * runs under any monitor.
 */
package game.battle.task;

import com.qq.engine.net.Packet;

import game.battle.shape.Shaper;
import game.battle.shape.Shapers;

public class ElementNotice extends Task {

	private int elementid;
	private String name;
	
	public ElementNotice(Packet p) {
		this.elementid = p.getId();
		this.name = p.decodeString();
	}

	@Override
	public boolean doTask() {
		Shaper role = Shapers.getInstance().getRole(elementid);
		role.name = this.name;
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
