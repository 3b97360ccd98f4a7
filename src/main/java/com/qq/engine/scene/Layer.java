/*
 * Adds key handling and an event gate to Node. handle does nothing at all while
 * interruptHandleEvent is set. handleSelf runs Node's touch handling first, then takes a key event
 * when the matching onKeyDown or onKeyUp returns true.
 */
package com.qq.engine.scene;

import com.qq.engine.events.Event;
import com.qq.engine.view.Screen;

/**
 * A node that takes input: touches (from Node) and keys, with the whole game screen as its
 * default content size. Events reach a layer through handle, which overrides can filter.
 */
public class Layer extends Node {
	protected boolean keyEnabled;
	/** While set the layer and its children take no events. */
	protected boolean interruptHandleEvent;

	public Layer() {
		// A layer starts with its position at its top left corner; setAnchorPoint clears this.
		anchorPointForPosition = true;
	}

	public static Layer create() {
		Layer layer = new Layer();
		layer.init();
		return layer;
	}

	@Override
	protected void init() {
		super.init();
		setContentSize(Screen.GAME_W, Screen.GAME_H);
	}

	public void setKeyEnabled(boolean keyEnabled) {
		this.keyEnabled = keyEnabled;
	}

	public void setInterruptHandleEvent(boolean interruptHandleEvent) {
		this.interruptHandleEvent = interruptHandleEvent;
	}

	/**
	 * A key goes down; returning true takes it.
	 */
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	public boolean onKeyUp(int keyCode) {
		return false;
	}

	/**
	 * Offers the event to the children, top-most first, then to this layer; nothing while
	 * interrupted.
	 */
	@Override
	public void handle(Event event) {
		if (!interruptHandleEvent) {
			super.handle(event);
		}
	}

	@Override
	void handleSelf(Event event) {
		super.handleSelf(event);
		// Each handler is called only for its own event type and only while keys are enabled; a
		// false return leaves the event for the nodes after this one.
		if (keyEnabled && (event.type == Event.KEY_DOWN && onKeyDown(event.keyCode)
				|| event.type == Event.KEY_UP && onKeyUp(event.keyCode))) {
			event.take(this);
		}
	}
}
