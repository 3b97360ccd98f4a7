/*
 * Adds the given amount to one role's copper in the server's role map, then sends the copper
 * update to every session whose role is that very object, so a connected client shows the new sum
 * at once.
 */
package gameserver;

import gameserver.GameServer.Session;

/**
 * What a contest test sets up in the stand-in's world in place of the battles that earn it: a
 * role's copper, pushed to its session as a battle's reward pushes it.
 */
public class GivenCopper {

	/** Gives the role of the id this much copper more. */
	public static void give(GameServer server, int role, int copper) {
		Role r = server.roles.get(role);
		r.copper += copper;
		// Sessions are matched by object identity, so a role with no session open gets the copper
		// and nobody is told.
		for (Session s : server.sessions) {
			if (s.role == r) {
				RoleUpdate.push(s, r, RoleUpdate.COPPER);
			}
		}
	}
}
