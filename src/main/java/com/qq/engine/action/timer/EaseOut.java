/*
 * Tracks time by hand and turns it into an eased value from 0 to 1, with no node or ActionManger
 * involved: start resets the time, update adds dt and getPer reads the value.
 */
package com.qq.engine.action.timer;

/**
 * An eased fraction over a duration, stepped by hand: getPer goes from 0 to 1 as
 * (time / duration) ^ (1 / rate), fast first for a rate above 1.
 */
public class EaseOut {
	private float duration;
	private float rate;
	private float time;

	public EaseOut(float duration, float rate) {
		this.duration = duration;
		this.rate = rate;
	}

	public void start() {
		time = 0;
	}

	public void update(float dt) {
		// Time is capped at the duration, so repeated updates cannot push it further.
		time = Math.min(duration, time + dt);
	}

	public float getPer() {
		// A time at the duration, or a duration of 0 or less, gives exactly 1.
		if (duration <= 0 || time >= duration) {
			return 1;
		}
		// Duration 1, rate 2 and time 0.25 give sqrt(0.25) = 0.5.
		return (float) Math.pow(time / duration, 1 / rate);
	}
}
