/*
 * Passes work between threads through one list guarded by its own monitor. perform() appends under
 * the lock; runAll() copies and empties the list under the lock, then runs the copy outside it, so
 * a slow task never blocks threads that are queuing work.
 */
package com.qq.engine.graphics;

import java.util.ArrayList;

/**
 * Hands work from any thread (network reader, loaders) to the frame loop: perform() queues a task,
 * and the frame loop calls runAll() once a frame, first thing, to run what was queued.
 */
public class GGamePerform {
	private static GGamePerform instance;

	private final ArrayList<GPerformTask> tasks = new ArrayList<GPerformTask>();

	/**
	 * A piece of work to run on the frame loop.
	 */
	public interface GPerformTask {
		public void perform();
	}

	public static synchronized GGamePerform getInstance() {
		if (instance == null) {
			instance = new GGamePerform();
		}
		return instance;
	}

	/**
	 * Queues the task; it runs at the next runAll(). Safe to call from any thread.
	 */
	public void perform(GPerformTask task) {
		synchronized (tasks) {
			tasks.add(task);
		}
	}

	/**
	 * Runs the tasks queued so far, in queue order. Tasks queued while these run wait for the next
	 * call, so a task that queues itself again runs once a frame.
	 */
	public void runAll() {
		GPerformTask[] run;
		synchronized (tasks) {
			run = tasks.toArray(new GPerformTask[tasks.size()]);
			tasks.clear();
		}
		// The list is already cleared, so if a task throws, the tasks after it in this batch never
		// run.
		for (int i = 0; i < run.length; i++) {
			run[i].perform();
		}
	}
}
