/*
 * Sets which of the four equipped skill kinds are enabled, in normal, super, fly, cure order. The
 * booleans are read from the stored packet when the task runs, not when it is built.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.attack.skill.EquipedSkills;

public class EquipedSkillTask extends Task {

	private Packet p;

	public EquipedSkillTask(Packet p) {
		this.p = p;
		Debug.i("EquipedSkillNotice.EquipedSkillNotice");
	}

	@Override
	public boolean doTask() {
		EquipedSkills es = EquipedSkills.getInstance();

		es.setNormalEnable(p.decodeBoolean());
		es.setSuperEnable(p.decodeBoolean());
		es.setFlyEnable(p.decodeBoolean());
		es.setCureEnable(p.decodeBoolean());

		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
