/*
 * Base of all actions: start stores the node in target, the ActionManger polls step and isDone
 * each frame, and stop is called when the action is removed.
 */
package com.qq.engine.action;

import com.qq.engine.scene.NodeProperty;

/**
 * Something that changes a node over time. The ActionManger starts it on its node, steps it each
 * frame until it is done, then stops it.
 */
public abstract class Action {
	protected NodeProperty target;
	/**
	 * -1 is the default, so all untagged actions share tag -1, and removeByTag(node, -1) stops all
	 * of them.
	 */
	protected int tag = -1;

	public void start(NodeProperty node) {
		// Subclasses that override start must call this, because their updates write to the node
		// through target.
		target = node;
	}

	public void stop() {
	}

	/**
	 * Advances the action by dt seconds.
	 */
	public abstract void step(float dt);

	public abstract boolean isDone();

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
