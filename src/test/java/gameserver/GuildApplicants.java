/*
 * Creates one new role per name, each with the next role id, and puts it both in the server's role
 * map and in the applicant map of the member's guild.
 */
package gameserver;

/**
 * What a guild test sets up in the stand-in's world in place of other players: new roles that
 * apply to a guild, as GuildModule's apply puts them.
 */
public class GuildApplicants {

	/** Roles of the names, new to the world, apply to the guild of the role of the id. */
	public static void apply(GameServer server, int member, String... names) {
		for (String name : names) {
			Role r = new Role();
			// The post-increment hands out ids in call order, so ids never repeat while the server
			// lives.
			r.id = server.nextRoleId++;
			r.name = name;
			server.roles.put(r.id, r);
			// The member's role must have a guild. Every applicant gets the same fixed time text.
			server.roles.get(member).guild.applicants.put(r, "12:00:00");
		}
	}
}
