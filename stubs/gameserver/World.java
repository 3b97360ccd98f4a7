package gameserver;

import java.util.ArrayList;

/**
 * Part of the game-server stand-in (see GameServer): its small in-memory world, set up here once
 * as the server starts. Each part of the stand-in reads and changes it as the requests ask.
 */
class World {

	/** The world's other roles: they have no account and are never online. */
	final ArrayList<Role> others = new ArrayList<Role>();
	/** Skills a role learns, talents it raises (SkillModule) and tasks it is given (TaskModule). */
	final ArrayList<SkillModule.Skill> skills = new ArrayList<SkillModule.Skill>();
	final ArrayList<SkillModule.Talent> talents = new ArrayList<SkillModule.Talent>();
	final ArrayList<TaskModule.Task> tasks = new ArrayList<TaskModule.Task>();

	World(GameServer server) {
		other(server, "Erlang", (byte) 0, (short) 30);
		other(server, "Baigu", (byte) 1, (short) 22);
		other(server, "Shaseng", (byte) 0, (short) 12);
		// skills: index, name, type, icon, effect of a level, role level and copper of each level
		skills.add(new SkillModule.Skill(1, "Fire Palm", SkillModule.ACTIVE, 1, "Fire damage +%d%%", 10,
				new short[] { 1, 1, 10 }, new int[] { 1000, 1500, 4000 }));
		skills.add(new SkillModule.Skill(2, "Thunder", SkillModule.ACTIVE, 2, "Stuns for %d s", 1,
				new short[] { 1, 12 }, new int[] { 9000, 12000 }));
		skills.add(new SkillModule.Skill(3, "Iron Skin", SkillModule.PASSIVE, 3, "Defense +%d", 20,
				new short[] { 1, 5, 10 }, new int[] { 800, 1600, 3200 }));
		skills.add(new SkillModule.Skill(4, "Wind Step", SkillModule.PASSIVE, 4, "Agility +%d", 5,
				new short[] { 5, 10 }, new int[] { 600, 1200 }));
		// talents: id, name, icon, effect of a level, highest level
		talents.add(new SkillModule.Talent(1, "Might", 11, "Attack +%d%%", 2, 3));
		talents.add(new SkillModule.Talent(2, "Guard", 12, "Defense +%d%%", 2, 3));
		talents.add(new SkillModule.Talent(3, "Vigor", 13, "Life +%d%%", 3, 3));
		// tasks: id, type, level, name, goal, award exp, copper, silver
		tasks.add(new TaskModule.Task(101, TaskModule.MAIN, 1, "Into the city", "Reach the city square",
				TaskModule.GOAL_LEVEL, 1, TaskModule.JUMP_NONE, 600, 500, 0, "Welcome, hero. Claim your first reward."));
		tasks.add(new TaskModule.Task(102, TaskModule.MAIN, 1, "Rising hero", "Reach level 3", TaskModule.GOAL_LEVEL, 3,
				TaskModule.JUMP_NONE, 300, 1000, 0, "Grow stronger to face the demons."));
		tasks.add(new TaskModule.Task(201, TaskModule.DAILY, 1, "Training", "Learn skills", TaskModule.GOAL_SKILLS, 2,
				TaskModule.JUMP_SKILL, 200, 0, 100, "Learn two skills at the skill master."));
	}

	private Role other(GameServer server, String name, byte gender, short level) {
		Role r = new Role();
		r.id = server.nextRoleId++;
		r.name = name;
		r.gender = gender;
		r.level = level;
		server.roles.put(r.id, r);
		others.add(r);
		return r;
	}
}
