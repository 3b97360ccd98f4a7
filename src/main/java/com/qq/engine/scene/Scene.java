/*
 * Routes host input through the tree. touchBegan first cancels any touch still held, then offers
 * the start as an Event through handle, during which taking nodes register themselves with
 * addTouchTarget. Moves and the end then go only to that recorded list. Keys are sent through
 * handle as events, and the call reports whether a node took them. update only advances the
 * children.
 */
package com.qq.engine.scene;

import com.qq.engine.events.Event;

import java.util.ArrayList;

/**
 * The root of a running tree. It updates the tree each frame and routes the host's touches (game
 * coordinates) and keys to its layers: a touch start goes to the top-most visible taker, and the
 * nodes that took it get its moves and its end.
 */
public class Scene extends Layer {
	/** The nodes that took the current touch. */
	private ArrayList<Node> touchTargets = new ArrayList<Node>(2);
	/** A swallowing node took the touch start being offered. */
	boolean swallowed;

	public static Scene create() {
		Scene scene = new Scene();
		scene.init();
		return scene;
	}

	@Override
	public void update(float dt) {
		updateChildren(dt);
	}

	void addTouchTarget(Node node) {
		touchTargets.add(node);
	}

	public boolean touchBegan(int x, int y) {
		// A new start cancels takers left over from a touch whose end never arrived, so they get
		// onTouchInterrupted rather than a stale end.
		touchInterrupted(x, y);
		// swallowed is reset before and after dispatch, so a swallow in this offer never carries
		// into the next one.
		swallowed = false;
		handle(Event.touch(Event.TOUCH_BEGAN, x, y));
		swallowed = false;
		return !touchTargets.isEmpty();
	}

	/**
	 * Moves go to every taker; a taker that then claims the touch (isInterruptOther) interrupts
	 * the others.
	 */
	public boolean touchMoved(int x, int y) {
		// A copy is iterated because the interrupt step below changes touchTargets. Nodes that are
		// no longer running are skipped but stay listed until the touch ends.
		Node[] targets = touchTargets.toArray(new Node[touchTargets.size()]);
		for (Node node : targets) {
			if (node.isRunning) {
				node.onTouchMoved(x, y);
			}
		}
		for (Node node : targets) {
			// With a single taker there is nothing to interrupt. The claimer is taken off the list
			// so it alone survives the clearing, then put back. For example, with takers A and B
			// where B claims, A gets onTouchInterrupted and the list becomes [B]. Only the first
			// claimer in order acts.
			if (node.isRunning && node.isInterruptOther() && touchTargets.size() > 1) {
				touchTargets.remove(node);
				touchInterrupted(x, y);
				touchTargets.add(node);
				break;
			}
		}
		// True whenever there were takers, even if none of them was running.
		return targets.length > 0;
	}

	public boolean touchEnded(int x, int y) {
		Node[] targets = touchTargets.toArray(new Node[touchTargets.size()]);
		// Cleared before the callbacks, so a handler that calls back into the scene sees an empty
		// list.
		touchTargets.clear();
		for (Node node : targets) {
			if (node.isRunning) {
				node.onTouchEnded(x, y);
			}
		}
		return targets.length > 0;
	}

	public boolean touchInterrupted(int x, int y) {
		Node[] targets = touchTargets.toArray(new Node[touchTargets.size()]);
		touchTargets.clear();
		for (Node node : targets) {
			if (node.isRunning) {
				node.onTouchInterrupted();
			}
		}
		return targets.length > 0;
	}

	public boolean keyDown(int keyCode) {
		Event event = Event.key(Event.KEY_DOWN, keyCode);
		handle(event);
		// The return is whatever event.isTaken() reports after dispatch.
		return event.isTaken();
	}

	public boolean keyUp(int keyCode) {
		Event event = Event.key(Event.KEY_UP, keyCode);
		handle(event);
		return event.isTaken();
	}
}
