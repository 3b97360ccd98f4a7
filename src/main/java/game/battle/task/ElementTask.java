/*
 * Changes a map element's state, with a camera sequence for one kind of element. While a blocking
 * dialog is up it waits. Otherwise, an element whose image id is 5 has the camera moved to
 * MapView's eclipse point, is removed once the CameraChecker check passes, and the task ends 800
 * ms later. Any other element just gets setElementType with the status and position, and the task
 * ends at once.
 */
package game.battle.task;

import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.fighter.BattleRoles;
import game.battle.map.MapView;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;

public class ElementTask extends Task {
	private CameraChecker check;
	private int step;
	private long time;

	private int elementid;
	private byte status;
	private short x;
	private short y;

	public ElementTask(int elementid, byte status, short x, short y) {
		this.elementid = elementid;
		this.status = status;
		this.x = x;
		this.y = y;

		Debug.d("ElementTask...id = ", elementid, ", status = " + status);
	}

	@Override
	public boolean doTask() {
		boolean result = false;
		if (step == 0) {
			if (BattleRoles.getInstance().hasBlockDialog()) {
				Debug.d("ElementTask.doTask...block dialog");
			} else {
				Debug.d("ElementTask.doTask: status = " + status + ",x=" + x + ",y=" + y);

				Shaper erole = Shapers.getInstance().getRole(elementid);
				if (erole != null && erole.getShaper().imgid == 5) {
					BattleView.getInstance().getMap().moveCamera(MapView.eclipseX, MapView.eclipseY, (byte) -1);
					check = new CameraChecker(500);
					step++;
				} else {
					Shapers.getInstance().setElementType(elementid, status, x, y);
					result = true;
				}
			}
		} else if (step == 1) {
			if (check.check()) {
				Shaper erole = Shapers.getInstance().getRole(elementid);
				Debug.d("ElementTask.remove....elementid = ", elementid);
				Shapers.getInstance().remove(erole);

				time = System.currentTimeMillis();
				step++;
			}
		} else if (step == 2) {
			if (System.currentTimeMillis() - time > 800)
				result = true;
		}

		return result;
	}

	@Override
	public int getMonitorFlag() {
		// The flag is worked out from the element's current state on each call; an element that is
		// not found gives 32768.
		Shaper er = Shapers.getInstance().getRole(elementid);
		if (er != null) {
			if (er.getShaper().shaperType == 8)
				return 2;
			else if (status == 5)
				return 16;
		}
		return 32768;
	}

}
