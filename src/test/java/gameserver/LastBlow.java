/*
 * Prepares a dungeon battle so that one landing shot decides it, and reports which shot strengths
 * land. `windless` fixes the battle module's random draws. `hits` then drops every enemy to one
 * life point and simulates one shot per strength at a given angle.
 */
package gameserver;

import java.util.Random;

/**
 * What a room test sets up in the stand-in's world in place of aiming through a dungeon battle's
 * turns: battles without wind, and in the role's battle its foes at one life point, so that the
 * first shot that lands on one wins.
 */
public class LastBlow {

	/** Battles without wind from here on. */
	public static void windless(GameServer server) {
		// Every later nextInt(bound) on the battle module's generator returns the middle of its
		// range, for example 5 for a bound of 10, so each such draw comes out the same every time.
		server.battle.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound / 2;
			}
		};
	}

	/**
	 * Leaves the foes of the role's battle one life point.
	 * @return by strength (0 to 100), whether the role's shot at the angle lands on its first foe
	 */
	public static boolean[] hits(GameServer server, int role, int angle) {
		// Uses the first battle found that has the role as a fighter and is not over.
		for (BattleModule.Battle b : server.battle.battles.values()) {
			BattleModule.Fighter me = b.fighter(role), foe = null;
			if (me != null && !b.over) {
				for (BattleModule.Fighter f : b.fighters) {
					if (f.side != me.side) {
						f.hp = 1;
						// The first enemy in the fighters' order becomes the target; every enemy
						// still gets one life point.
						foe = foe == null ? f : foe;
					}
				}
				boolean[] hits = new boolean[101];
				int[] from = b.muzzle(me);
				for (int s = 0; s <= 100; s++) {
					BattleModule.Impact i = b.fly(from[0], from[1], s, angle);
					// A strength counts only when the flight ends in a bomb impact and the body at
					// the impact point is that first enemy.
					hits[s] = i.bomb && b.body(i.x, i.y) == foe;
				}
				return hits;
			}
		}
		// Reached when the role has no battle, or only finished ones.
		throw new AssertionError("no battle of the role");
	}
}
