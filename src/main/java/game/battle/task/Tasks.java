/*
 * Holds the battle's task queue as a lazily created singleton with two first-in, first-out lists.
 * doing runs the head of the main list, destroying and removing each task whose doTask returns
 * true before moving to the next. It stops at the first unfinished or blocked task. The second
 * list ignores canDo and monitor flags. setCanDo(false) pauses the main list except for tasks
 * whose forceDo is true.
 */
package game.battle.task;

import com.qq.engine.utils.Debug;

import game.battle.monitor.Monitor;

import java.util.ArrayList;

public class Tasks {

	private static Tasks instance;

	public static Tasks getInstance() {
		if (instance == null)
			instance = new Tasks();
		return instance;
	}

	private int warningdick;

	private ArrayList<Task> tasks;
	private ArrayList<Task> tasksDoNow;
	private boolean canDo;

	private Tasks() {
		tasks = new ArrayList<Task>();
		tasksDoNow = new ArrayList<Task>();
		canDo = true;
	}

	public void clear() {
		{
			int size = tasks.size();
			for (int i = 0; i < size; i++) {
				Task task = tasks.get(i);
				task.destroy();
			}
			tasks.clear();

		}

		{
			int size = tasksDoNow.size();
			for (int i = 0; i < size; i++) {
				Task task = tasksDoNow.get(i);
				task.destroy();
			}
			tasksDoNow.clear();
		}
	}

	public void add(Task task) {
		tasks.add(task);
		Debug.d("Tasks.add: taskname = " + task.getClass().getName());
	}

	public void addDoNowTask(Task task) {
		tasksDoNow.add(task);
	}

	public void doing(Monitor monitor) {
		boolean done = true;

		while (tasks.size() > 0 && done) {
			done = false;
			Task task = tasks.get(0);

			if (task.forceDo() || canDo) {
				// Flag 32768 runs under any monitor; otherwise the task's flag must share a bit
				// with the current monitor's, e.g. task flag 16 runs under monitor flag 18 but not
				// under 8.
				if (task.getMonitorFlag() == 32768 || (task.getMonitorFlag() & monitor.getMonitorFlag()) != 0) {
					done = task.doTask();
					if (done) {
						task.destroy();
						Debug.d("Tasks.doing: done taskname = " + task.getClass().getName());
						tasks.remove(0);
					}
				} else {
					// The counter reaches 21 before a warning, so a blocked head logs only on
					// every 21st blocked pass.
					warningdick++;
					if (warningdick > 20) {
						warningdick = 0;
						Debug.w("Tasks.doing: taskname = " + task.getClass().getName(), "  current monitor=", monitor.getClass().getName());
					}
				}
			}
		}

		done = true;
		while (tasksDoNow.size() > 0 && done) {
			Task task = tasksDoNow.get(0);
			done = task.doTask();
			if (done) {
				task.destroy();
				tasksDoNow.remove(0);
			}
		}
	}

	public boolean taskFinished(Monitor monitor) {
		boolean result = false;
		if (canDo) {
			if (tasks.size() > 0) {
				Task task = tasks.get(0);
				// Returns true only when canDo holds and the head task has a specific flag that
				// shares no bit with the monitor's; an empty queue or a head with flag 32768 gives
				// false.
				if (task.getMonitorFlag() != 32768) {
					if ((task.getMonitorFlag() & monitor.getMonitorFlag()) == 0)
						result = true;
					else {
						Debug.d("Tasks.taskFinished:task class = " + task.getClass().getName(), "  monitorflag=", monitor.getMonitorFlag());
					}
				}
			} else {
				Debug.d("Tasks.taskFinished:size = 0");
			}
		} else {
			Debug.d("Tasks.taskFinished:canDo = false");
		}
		return result;
	}

	public void setCanDo(boolean canDo) {
		Debug.d("Tasks. setCanDo " + canDo);
		this.canDo = canDo;
	}

	public String getFirstTask() {
		return tasks.size() > 0 ? tasks.get(0).getClass().getName() : "null";
	}

}
