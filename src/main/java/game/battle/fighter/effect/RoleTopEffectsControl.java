/*
 * Queues the effects above one fighter and runs them once per frame. doing() walks the list in
 * insertion order. It starts an effect that has not begun, advances started timers by the frame's
 * elapsed seconds, and stops at the first running effect that does not set canDoNext. draw() draws
 * every queued effect, whether started or not.
 */
package game.battle.fighter.effect;

import android.os.SystemClock;

import com.qq.engine.graphics.Graphics;

import game.battle.fighter.BattleFighter;

import java.util.ArrayList;

/**
 * The numbers and labels shown above one fighter. All of them are drawn, but they run in the
 * order they were added: an effect starts (init) once the one before it lets the next go
 * (canDoNext) or is over, and an effect leaves the queue when it is over.
 */
public class RoleTopEffectsControl {

	private ArrayList<RoleTopEffect> effects = new ArrayList<RoleTopEffect>();
	/** Time of the last doing, to advance the effects' timers. */
	private long lastTime;

	/**
	 * @param role
	 *            the fighter the effects are shown above
	 */
	public RoleTopEffectsControl(BattleFighter role) {
	}

	public void add(RoleTopEffect effect) {
		effects.add(effect);
	}

	/**
	 * Runs the started effects and starts the next waiting one, each frame.
	 */
	public void doing() {
		long now = SystemClock.uptimeMillis();
		// The very first call gives dt 0, so a new control's timers do not jump by the device's
		// uptime. Example: frames 16 ms apart give a dt of 0.016.
		float dt = lastTime == 0 ? 0 : (now - lastTime) / 1000f;
		lastTime = now;
		for (int i = 0; i < effects.size(); i++) {
			RoleTopEffect effect = effects.get(i);
			// A starting effect's time begins now.
			if (!effect.init) {
				effect.init();
			} else if (!effect.over) {
				effect.mTimer.update(dt);
			}
			if (!effect.over) {
				// doing() may end the effect, so over is read again below before the effect is
				// removed.
				effect.doing();
			}
			if (effect.over) {
				// The i-- keeps the index on the element that slid into the removed slot, so that
				// effect is still visited this frame.
				effects.remove(i--);
			} else if (!effect.canDoNext) {
				// A running effect that holds the next one back blocks every later effect: those
				// stay queued with no init and no timer updates.
				break;
			}
		}
	}

	public void draw(Graphics g) {
		for (int i = 0; i < effects.size(); i++) {
			effects.get(i).draw(g);
		}
	}

	/**
	 * The number of effects still shown or waiting.
	 */
	public int size() {
		return effects.size();
	}

	public void clear() {
		effects.clear();
	}
}
