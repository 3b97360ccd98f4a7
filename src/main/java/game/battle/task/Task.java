/*
 * Base for queued battle steps: doTask is polled until it returns true, and then destroy runs.
 */
package game.battle.task;

public abstract class Task {

	public abstract boolean doTask();

	public abstract int getMonitorFlag();
	
	/**
	 * 返回 true 时，即使任务执行被暂停也会执行此任务
	 */
	public boolean forceDo() {
		return false;
	}
	
	public void destroy() {
	}

}
