/*
 * Holds every running action in one list, with its node at the same index in a parallel list, so
 * every removal must drop both entries together, as removeAt does. add starts the action at once,
 * update steps each action and removes the finished ones, and remove and removeByTag stop actions
 * early by calling their stop.
 */
package com.qq.engine.action;

import com.qq.engine.scene.NodeProperty;

import java.util.ArrayList;

/**
 * Runs the actions of all nodes: the frame loop calls update once a frame.
 */
public class ActionManger {
	private static ActionManger instance;

	private final ArrayList<Action> actions = new ArrayList<Action>();
	private final ArrayList<NodeProperty> targets = new ArrayList<NodeProperty>();

	public static ActionManger getInstance() {
		if (instance == null) {
			instance = new ActionManger();
		}
		return instance;
	}

	/**
	 * Starts the action on the node.
	 */
	public void add(Action action, NodeProperty node) {
		actions.add(action);
		targets.add(node);
		action.start(node);
	}

	/**
	 * Stops every action of the node.
	 */
	public void remove(NodeProperty node) {
		// The loop walks backwards, so removing an entry does not shift the entries still to be
		// checked.
		for (int i = targets.size() - 1; i >= 0; i--) {
			if (targets.get(i) == node) {
				removeAt(i);
			}
		}
	}

	public void removeByTag(NodeProperty node, int tag) {
		for (int i = targets.size() - 1; i >= 0; i--) {
			if (targets.get(i) == node && actions.get(i).getTag() == tag) {
				removeAt(i);
			}
		}
	}

	public Action getByTag(NodeProperty node, int tag) {
		// Returns the first match in the order the actions were added, or null.
		for (int i = 0; i < targets.size(); i++) {
			if (targets.get(i) == node && actions.get(i).getTag() == tag) {
				return actions.get(i);
			}
		}
		return null;
	}

	private void removeAt(int i) {
		Action action = actions.remove(i);
		targets.remove(i);
		action.stop();
	}

	/**
	 * Steps every running action by dt seconds; a finished action is stopped and dropped. Actions
	 * added during the update start stepping next frame.
	 */
	public void update(float dt) {
		// A copy of the list is stepped, so an action can add or remove actions while it is being
		// stepped. The contains check skips an action that an earlier step in this frame has
		// already removed.
		Action[] running = actions.toArray(new Action[actions.size()]);
		for (Action action : running) {
			if (!actions.contains(action)) {
				continue;
			}
			action.step(dt);
			if (action.isDone()) {
				// The index is looked up again, because earlier steps may have shifted the action
				// or removed it.
				int i = actions.indexOf(action);
				if (i >= 0) {
					removeAt(i);
				}
			}
		}
	}
}
