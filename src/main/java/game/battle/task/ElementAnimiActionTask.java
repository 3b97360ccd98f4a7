/*
 * Triggers an action on a map element shaper. The static entry decodes the element id, the action
 * index and a doNow flag, then either applies the action at once or queues the task in Tasks. Both
 * paths set an ActionInvokeShaper, and skip it when no shaper has that id.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.action.shape.ActionInvokeShaper;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;

public class ElementAnimiActionTask extends Task {
	private Shaper shaper;
	private byte actionIndex;

	public static void doElementAnimiActionTask(Packet p) {
		ElementAnimiActionTask task = new ElementAnimiActionTask();
		int erId = p.getId();
		task.shaper = Shapers.getInstance().getRole(erId);
		task.actionIndex = p.getOption();
		boolean doNow = p.decodeBoolean();
		if (doNow)
			task.doAction();
		else {
			Tasks.getInstance().add(task);
		}
		Debug.i(task.getClass().getSimpleName(),
				" doElementAnimiActionTask  erId=", Integer.valueOf(erId),
				"  actionIndex=", Byte.valueOf(task.actionIndex));
	}

	private void doAction() {
		if (shaper != null)
			shaper.setAction(new ActionInvokeShaper(shaper, actionIndex));
	}

	@Override
	public boolean doTask() {
		doAction();
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
