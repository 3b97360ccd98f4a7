/*
 * Delays the queue: the first call records the time, and later calls finish once more than wait
 * milliseconds have passed, so a wait of 0 still takes at least two calls.
 */
package game.battle.task;

public class WaitTask extends Task {

	private byte step;
	private long time;
	private int wait;

	public WaitTask(int wait) {
		this.wait = wait;
	}

	@Override
	public boolean doTask() {
		boolean finished = false;
		if (step == 0) {
			time = System.currentTimeMillis();
			step++;
		} else if (step == 1) {
			if (System.currentTimeMillis() - time > wait) {
				step++;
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
