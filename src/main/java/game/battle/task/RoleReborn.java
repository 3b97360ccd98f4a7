/*
 * Revives a fighter at a new map position and drops it in. The packet is read in stages: the id on
 * the first call, and HP, x, y and angle only once the fighter's action allows others, so the read
 * order must match that layout. The fighter is then reset, given ActionDropFighter and moved
 * within the role list. The task ends when the drop lets others act.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.action.fighter.ActionDropFighter;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class RoleReborn extends Task {

	private BattleFighter role;
	private int step;
	private Packet p;

	public RoleReborn(Packet p) {
		this.p = p;

		Debug.i("RoleReborn:....");
	}

	@Override
	public boolean doTask() {
		boolean finished = false;

		BattleRoles roles = BattleRoles.getInstance();
		if (step == 0) {
			int roleid = p.getId();
			role = BattleRoles.getInstance().get(roleid);
			if (role == null)
				Debug.e("RoleReborn.doTask: null " + roleid);

			step++;
		} else if (step == 1) {
			if (role.getAction().canDoOther()) {
				int hp = p.decodeInt();
				short mapx = p.decodeShort();
				short mapy = p.decodeShort();
				short angle = p.decodeShort();

				role.setVisible(true);
				role.setDead(false);
				role.setDeadOver(false);
				role.init(mapx, mapy);
				role.setHp(hp);
				role.setAngle(angle);
				role.setAlpha(255);

				role.setAction(new ActionDropFighter(role));

				roles.getRoles().remove(role);
				roles.getRoles().add(roles.size() - 1, role);

				Debug.d("RoleReborn.doTask: rolename = " + role.getName());
				step++;
			}
		} else if (step == 2) {
			if (role.getAction().canDoOther()) {
				finished = true;
			} else {
				return false;
			}
		}

		return finished;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
