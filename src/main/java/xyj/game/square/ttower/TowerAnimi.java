/*
 * Animates an experience bar toward a reported value and signals each visible change to a
 * callback. setCurrentExp records the new value and maximum; update, called every frame, advances
 * drawExp by addStep at most once per 100 ms and fires FALG_EXP, FALG_MAX_EXP or FALG_UPGRADE.
 * When the maximum grows, the bar first fills to the old maximum, then update stalls until doNext
 * loads the stored next values.
 */
package xyj.game.square.ttower;

import xyj.common.EventResult;
import xyj.common.IEventCallback;

public class TowerAnimi {

	public boolean adding;
	public boolean upgrade;
	public int drawMaxExp;
	public int targetMaxExp;
	public int drawExp;
	public int targetExp;
	public int nextMaxExp;
	public int nextExp;

	private int addStep;
	public boolean canDoNext;
	private IEventCallback callback;

	public static final byte FALG_EXP = 1;
	public static final byte FALG_MAX_EXP = 2;
	public static final byte FALG_UPGRADE = 3;

	private long time;

	public TowerAnimi(IEventCallback callback) {
		this.callback = callback;
		// -1 marks "never drawn", so the first calcStep jumps straight to the target instead of
		// animating.
		drawExp = -1;
	}

	public void update(float dt) {
		if (!upgrade) {
			check();

			if (upgrade) {
				callback(FALG_UPGRADE);
			}

			if (drawMaxExp != targetMaxExp) {
				drawMaxExp = targetMaxExp;
				callback(FALG_MAX_EXP);
			}

			if (adding && System.currentTimeMillis() - time > 100) {
				time = System.currentTimeMillis();
				drawExp += addStep;
				if (drawExp > targetExp) {
					drawExp = targetExp;
				}
				callback(FALG_EXP);
			}
		}

	}

	public void doNext() {
		upgrade = false;
		drawExp = 0;
		targetMaxExp = nextMaxExp;
		targetExp = nextExp;
		calcStep();
	}

	private void check() {
		if (drawExp > -1) {
			adding = drawExp < targetExp;
			// Only a grown maximum counts as an upgrade; update stays frozen until doNext clears
			// this flag.
			upgrade = drawExp == targetMaxExp && targetMaxExp < nextMaxExp;
		} else {
			adding = false;
			upgrade = false;
		}
	}

	public void setCurrentExp(int exp, int maxExp) {
		adding = false;
		upgrade = false;

		if (targetMaxExp == 0) {
			targetMaxExp = maxExp;
		}

		nextExp = exp;
		nextMaxExp = maxExp;

		targetExp = nextExp;

		// A larger new maximum means a level-up, so this cycle only fills the bar to the current
		// maximum.
		if (nextMaxExp > targetMaxExp) {
			targetExp = targetMaxExp;
		}

		calcStep();
	}

	private void calcStep() {
		int minStep = 3;
		if (drawExp == -1) {
			drawExp = 0;
			addStep = targetExp - drawExp;
		} else {
			// One thirtieth of the gap, at least 3: a gap of 300 gives steps of 10, and a gap of
			// 60 gives 3.
			addStep = (targetExp - drawExp) / 30;
			addStep = addStep >= minStep ? addStep : minStep;
		}

	}

	private void callback(int flag) {
		if (callback != null) {
			callback.eventCallback(new EventResult(0, flag), this);
		}
	}

}
