/*
 * Keeps a list of IUpdate objects, each held once, and calls update on each one in the order they
 * were added, every frame.
 */
package com.qq.engine.action;

import java.util.ArrayList;

/**
 * The objects updated every frame outside the scene graph (the net system, the doing and message
 * managers). The frame loop calls update once a frame.
 */
public class Scheduler {
	private static Scheduler instance;

	private final ArrayList<IUpdate> updates = new ArrayList<IUpdate>();

	public static Scheduler getInstance() {
		if (instance == null) {
			instance = new Scheduler();
		}
		return instance;
	}

	public void add(IUpdate update) {
		// Adding the same object again is ignored, so no object is updated twice in a frame.
		if (!updates.contains(update)) {
			updates.add(update);
		}
	}

	public void update(float dt) {
		// A copy is walked, so an update that adds another object does not change this frame's
		// pass; the new object is first updated in the next frame.
		IUpdate[] list = updates.toArray(new IUpdate[updates.size()]);
		for (IUpdate update : list) {
			update.update(dt);
		}
	}
}
