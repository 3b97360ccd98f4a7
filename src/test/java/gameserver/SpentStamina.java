/*
 * Sets one role's stamina to zero and sends the stamina update to every session whose role is that
 * same object, so the connected client shows it spent.
 */
package gameserver;

import gameserver.GameServer.Session;

/**
 * What a room test sets up in the stand-in's world in place of twenty dungeon battles: a role's
 * stamina spent, pushed to its session as a battle's start pushes it.
 */
public class SpentStamina {

	/** Spends the stamina of the role of the id. */
	public static void spend(GameServer server, int role) {
		Role r = server.roles.get(role);
		r.tili = 0;
		for (Session s : server.sessions) {
			if (s.role == r) {
				RoleUpdate.push(s, r, RoleUpdate.TILI);
			}
		}
	}
}
