package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the task module 2 that the client's
 * xyj.net.handler.TaskHandler speaks, and the level-up lines that RoleHandler asks for once a level
 * is passed (module 1 type 163). Each role has the world's tasks (World.tasks) whose level it has,
 * until it takes their award; a task is finished when the role reaches its goal (a level, a number
 * of skills learnt). The list is pushed after the role's entry and whenever it changes.
 */
class TaskModule implements GameServer.Module {

	static final int MODULE = 2;
	/** Task types (the task view's tabs), as TaskList reads them. */
	static final byte MAIN = 1, DAILY = 3;
	/** Goals: a role level, a number of skills learnt. */
	static final int GOAL_LEVEL = 0, GOAL_SKILLS = 1;
	/** TaskVo.quickJumpType: none, or the flag of the view that the task's button opens. */
	static final byte JUMP_NONE = 0, JUMP_SKILL = 8;

	/** A task of the world and its award. */
	static class Task {
		final int id;
		final byte type;
		final short minLevel;
		final String name;
		final String goalText;
		final int goal;
		final int target;
		final byte jump;
		final int exp;
		final int copper;
		final int silver;
		final String intro;

		Task(int id, byte type, int minLevel, String name, String goalText, int goal, int target, byte jump, int exp,
				int copper, int silver, String intro) {
			this.id = id;
			this.type = type;
			this.minLevel = (short) minLevel;
			this.name = name;
			this.goalText = goalText;
			this.goal = goal;
			this.target = target;
			this.jump = jump;
			this.exp = exp;
			this.copper = copper;
			this.silver = silver;
			this.intro = intro;
		}

		int progress(Role r) {
			return Math.min(target, goal == GOAL_LEVEL ? r.level : r.skills.size());
		}

		boolean finished(Role r) {
			return progress(r) >= target;
		}
	}

	private final GameServer server;

	TaskModule(GameServer server) {
		this.server = server;
	}

	@Override
	public void entered(Session s) {
		pushList(s);
	}

	/** The world's task of this id that the role has, or null. */
	private Task task(Role r, int id) {
		for (Task t : server.world.tasks) {
			if (t.id == id && has(r, t)) {
				return t;
			}
		}
		return null;
	}

	private static boolean has(Role r, Task t) {
		return r.level >= t.minLevel && !r.tasksDone.contains(t.id);
	}

	/** Pushes the role's tasks, as TaskList.addTaskList reads them (2/2, option 0). */
	void pushList(Session s) {
		Role r = s.role;
		Packet p = new Packet(2);
		p.setModule(MODULE);
		int count = 0;
		for (Task t : server.world.tasks) {
			if (has(r, t)) {
				count++;
			}
		}
		p.enter((byte) count);
		for (Task t : server.world.tasks) {
			if (has(r, t)) {
				p.enter(t.type);
				p.enter(t.id);
				p.enter(t.minLevel);
				p.enter(t.name);
				p.enter(true); // not new
				p.enter(t.finished(r));
				p.enter(t.jump);
			}
		}
		// a push: the frame names its own module
		s.send(p, p);
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null) {
			return false;
		}
		int key = GameServer.Module.key(in);
		if (key == (MODULE << 8 | 3)) {
			return detail(s, in, r);
		} else if (key == (MODULE << 8 | 5)) {
			award(s, in, r);
			return true;
		} else if (key == (RoleModule.MODULE << 8 | 163)) {
			levelup(s, in, r);
			return true;
		}
		return false;
	}

	/** A task's goal and award, as TaskVo.setDetailedInfo reads them (2/4). */
	private boolean detail(Session s, Packet in, Role r) {
		Task t = task(r, in.decodeInt());
		if (t == null) {
			return false;
		}
		Packet p = new Packet(4);
		p.enter((byte) (t.finished(r) ? 1 : 0)); // state
		p.enter((byte) 1);
		p.enter((short) 1);
		p.enter(t.goalText);
		p.enter(t.progress(r) + "/" + t.target);
		p.enter(t.exp);
		p.enter(0); // gold
		p.enter(t.silver);
		p.enter(t.copper);
		p.enter(0); // honour
		p.enter(0); // contribution
		p.enter((byte) 1); // not expired
		p.enter(false); // no award to choose
		p.enter((byte) 0); // no items
		p.enter(t.intro);
		p.enter((short) 0); // no quick finish
		s.send(in, p);
		return true;
	}

	/**
	 * Gives a finished task's award (2/5, the task's id) and drops the task: the answer (2/6),
	 * then the role's new exp, level and money and the new task list.
	 */
	private void award(Session s, Packet in, Role r) {
		Task t = task(r, in.decodeInt());
		Packet p = new Packet(6);
		if (t == null) {
			p.setOption(1);
			p.enter("No such task, or its award is taken");
		} else if (!t.finished(r)) {
			p.setOption(1);
			p.enter("The task is not finished yet");
		} else {
			r.tasksDone.add(t.id);
			r.copper += t.copper;
			r.silver += t.silver;
			int bits = RoleUpdate.gainExp(r, t.exp) | RoleUpdate.COPPER | RoleUpdate.SILVER;
			p.enter("");
			s.send(in, p);
			RoleUpdate.push(s, r, bits);
			pushList(s);
			return;
		}
		s.send(in, p);
	}

	/** What the role's last level gave, as RoleHandler.resLevelup reads it (1/164). */
	private void levelup(Session s, Packet in, Role r) {
		Role before = new Role();
		before.level = (short) (r.level - 1);
		Packet p = new Packet(164);
		p.enter((byte) 4);
		p.enter("Level " + r.level + " reached");
		p.enter("Attack " + r.attack() + " (+" + (r.attack() - before.attack()) + ")");
		p.enter("Defense " + r.defense() + " (+" + (r.defense() - before.defense()) + ")");
		p.enter("Life " + r.life() + " (+" + (r.life() - before.life()) + ")");
		s.send(in, p);
	}
}
