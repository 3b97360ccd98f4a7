/*
 * Brings an assistant role into battle in three steps spread over doTask calls. Step 0 pans the
 * camera to the target point unless the battle guide is on. Step 1 waits for the camera, then
 * creates the assistant or moves and shows the existing one, starting its assistant action. Step 2
 * reports done once that action can yield.
 */
package game.battle.task;

import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.action.fighter.AcionAssistant;
import game.battle.fighter.AssistantRole;
import game.battle.fighter.BattleRoles;
import game.battle.guide.BattleGuide;

public class AssistantTask extends Task {
	private CameraChecker check;
	private int roleid;
	private String name;
	private short x;
	private short y;
	private int step;

	public AssistantTask(int roleid, String name, short x, short y) {
		this.roleid = roleid;
		this.name = name;
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean doTask() {
		boolean result = true;
		if (step == 0) {
			if (!BattleGuide.getInstance().isEnable()) {
				BattleView.getInstance().getMap()
						.moveCamera(x, y, (byte) -1);
				this.check = new CameraChecker(1000);
			}

			step++;
		} else if (step == 1) {
			// check stays null when guide mode skipped the camera move, so the assistant is placed
			// at once.
			if ((check == null) || (check.check())) {
				AssistantRole role = BattleRoles.getInstance().getAssistant();
				// In guide mode the point is shifted 50 in y; this runs once because step advances
				// right after.
				if (BattleGuide.getInstance().isEnable())
					y += 50;
				if (role == null) {
					role = new AssistantRole(BattleView.getInstance().getMap(),
							x, y, roleid, name);
					role.setAction(new AcionAssistant(role));
					BattleRoles.getInstance().addRole(role);
				} else {
					role.moveTo(x, y);
					role.setVisible(true);
					role.setAction(new AcionAssistant(role));
				}

				step++;
			}
		} else if (step == 2) {
			AssistantRole role = BattleRoles.getInstance().getAssistant();
			if (role.getAction().canDoOther()) {
				return result;
			}
		}
		return false;
	}

	public int getMonitorFlag() {
		return 130;
	}
}
