/*
 * Gathers time from update and calls the callback each time a full interval has built up, until
 * setOver(true) stops it.
 */
package com.qq.engine.action;

/**
 * Calls back every interval seconds of the time it is updated with, until set over.
 */
public class Timer {
	private IUpdateCallback callback;
	private float interval;
	private float time;
	private boolean over;

	public static Timer create(IUpdateCallback callback, float interval) {
		Timer timer = new Timer();
		timer.callback = callback;
		timer.interval = interval;
		return timer;
	}

	/**
	 * Adds dt; once an interval has gathered the callback gets the interval.
	 */
	public void update(float dt) {
		if (over) {
			return;
		}
		time += dt;
		// There is at most one callback per update, and the leftover time is kept: with interval
		// 1, a dt of 2.5 calls back once and keeps 1.5, so the next update calls back again. The
		// callback always gets the interval, not the real time that passed.
		if (time >= interval) {
			time -= interval;
			callback.updateCallback(interval);
		}
	}

	public void setOver(boolean over) {
		this.over = over;
	}
}
