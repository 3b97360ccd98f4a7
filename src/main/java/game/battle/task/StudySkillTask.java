/*
 * Shows a skill tutorial once the battle is idle: no dialog, canBreak true, no role effect, and
 * all UI effects finished. A gotten skill installs StudySkillGuideMonitor on the battle view;
 * otherwise the fly guide is shown. If the battle guide is enabled, the task ends without showing
 * either. Unmet conditions return false, so the task is retried.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.attack.skill.EquipedSkills;
import game.battle.fighter.BattleRoles;
import game.battle.guide.BattleGuide;
import game.battle.monitor.battleguide.StudySkillGuideMonitor;
import game.battle.ui.toplayer.UIEffets;

public class StudySkillTask extends Task {

	private boolean isGet;
	private byte skillType;

	public StudySkillTask(Packet in) {
		this.isGet = in.getOption() == 1;
		this.skillType = in.decodeByte();
	}

	@Override
	public boolean doTask() {
		boolean finished = true;
		BattleRoles roles = BattleRoles.getInstance();
		if (!roles.hasDialog() && roles.canBreak() && !roles.hasEffect()) {
			if (UIEffets.getInstance().isFinished()) {
				if (BattleGuide.getInstance().isEnable()) {
					return true;
				} else {
					if (isGet) {
						BattleView battle = BattleView.getInstance();
						battle.setMonitor(new StudySkillGuideMonitor(battle, skillType, isGet));
					} else {
						EquipedSkills es = EquipedSkills.getInstance();
						es.showFlyGuide();
					}
				}
			} else {
				Debug.d("StudySkillTask.doTask.....effects not finished");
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
