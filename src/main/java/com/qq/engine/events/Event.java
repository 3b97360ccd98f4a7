/*
 * Carries one touch or key event through the layers. take() records the taking layer and isTaken()
 * reports whether any layer has taken it, while handled() records nothing and so leaves the event
 * free for later layers. The factories fill the fields that do not apply to the event type with 0.
 */
package com.qq.engine.events;

import com.qq.engine.scene.Layer;

/**
 * One touch start or key event on its way down the layers of the running scene. The first layer
 * that takes it marks it taken; the layers after it then leave it alone.
 */
public class Event {

	public static final int TOUCH_BEGAN = 0;
	public static final int KEY_DOWN = 1;
	public static final int KEY_UP = 2;

	/** One of the constants above. */
	public final int type;
	/** The touch point in game coordinates (1280x720); 0 for keys. */
	public final int x;
	public final int y;
	/** The Android key code of a key event; 0 for touches. */
	public final int keyCode;

	/**
	 * Null until take() is called; isTaken only tests for null, so take(null) leaves the event
	 * untaken.
	 */
	private Layer taker;

	private Event(int type, int x, int y, int keyCode) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.keyCode = keyCode;
	}

	public static Event touch(int type, int x, int y) {
		return new Event(type, x, y, 0);
	}

	public static Event key(int type, int keyCode) {
		return new Event(type, 0, 0, keyCode);
	}

	/**
	 * The layer dealt with the event without taking it, so the layers after it still get it:
	 * NewhandGuide passes every event on so while no guide runs.
	 */
	public void handled(Layer layer) {
	}

	/**
	 * Marks the event as taken by layer.
	 */
	public void take(Layer layer) {
		this.taker = layer;
	}

	public boolean isTaken() {
		return taker != null;
	}
}
