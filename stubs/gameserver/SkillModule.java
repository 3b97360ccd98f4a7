/*
 * Serves skill module 7 for a session that has a role: the skill list, studying or upgrading a
 * skill for copper, the talent list, raising a talent, and resetting all talents. r.skills maps
 * each skill index to its learnt level. The ids sent to and from the client are index × 100 +
 * level. r.talents maps each talent id to its level, and talentSpent counts the points used; the
 * points left are (level − 18) × 2 − talentSpent. When a skill is learnt, the answer goes out
 * before the copper, the changed skill and the task list are pushed. A talent change pushes its
 * updates first and sends the answer last.
 */
package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the skill module 7 that the client's
 * xyj.net.handler.SkillHandler speaks. A role learns and upgrades the world's skills (World.skills)
 * for copper, and from TALENT_LEVEL on raises the world's talents (World.talents) with the talent
 * points its levels give. Each answer changes the role and pushes what changed: its property
 * (RoleUpdate, module 1 type 170) and the changed skill or talent.
 */
class SkillModule implements GameServer.Module {

	static final int MODULE = 7;
	/** Skill types as SkillValue reads them. */
	static final byte ACTIVE = 0, PASSIVE = 1;
	/** SkillValue.payType of copper. */
	static final byte PAY_COPPER = 1;
	/**
	 * The world's skills that light the battle's skill bar (BattleModule): the power skill's shot
	 * hurts its effect in percent more, the life skill restores its effect in life.
	 */
	static final int POWER_SKILL = 1, HEAL_SKILL = 5;
	/** Level from which talents open (SkillView's talent button), and the points each level gives. */
	static final int TALENT_LEVEL = 19, TALENT_POINTS = 2;

	/** A skill of the world: its levels, the role level and copper each one needs, its effect. */
	static class Skill {
		final short index;
		final String name;
		final byte type;
		final int img;
		/** Role level and copper needed for level i + 1. */
		final short[] roleLevel;
		final int[] copper;
		/** Effect of a level: format with the level times step. */
		final String effect;
		final int step;

		Skill(int index, String name, byte type, int img, String effect, int step, short[] roleLevel, int[] copper) {
			this.index = (short) index;
			this.name = name;
			this.type = type;
			this.img = img;
			this.effect = effect;
			this.step = step;
			this.roleLevel = roleLevel;
			this.copper = copper;
		}

		int maxLevel() {
			return copper.length;
		}

		String effect(int level) {
			return String.format(effect, level * step);
		}

		/** The id of one level of the skill, as the client sends it back (SkillValue.nextId). */
		int id(int level) {
			return index * 100 + level;
		}
	}

	/** A talent of the world: level i + 1 costs i + 1 points. */
	static class Talent {
		final byte id;
		final String name;
		final short img;
		final String effect;
		final int step;
		final int maxLevel;

		Talent(int id, String name, int img, String effect, int step, int maxLevel) {
			this.id = (byte) id;
			this.name = name;
			this.img = (short) img;
			this.effect = effect;
			this.step = step;
			this.maxLevel = maxLevel;
		}

		String effect(int level) {
			return String.format(effect, level * step);
		}
	}

	private final GameServer server;

	SkillModule(GameServer server) {
		this.server = server;
	}

	/** Talent points the role has left. */
	static int talentPoints(Role r) {
		return Math.max(0, r.level - TALENT_LEVEL + 1) * TALENT_POINTS - r.talentSpent;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (in.getModule() != MODULE || r == null) {
			return false;
		}
		switch (in.getType()) {
		case 1: // SkillHandler.reqSkillList -> SkillArray.addSkill, option 0: every skill
			Packet p = new Packet(2);
			p.enter((short) server.world.skills.size());
			for (Skill sk : server.world.skills) {
				writeSkill(p, r, sk);
			}
			s.send(in, p);
			return true;
		case 3:
		case 5:
			learn(s, in, r);
			return true;
		case 7: // reqSkillTalentList
			s.send(in, talents(r));
			return true;
		case 9:
			upgradeTalent(s, in, r);
			return true;
		case 17:
			resetTalents(s, in, r);
			return true;
		}
		return false;
	}

	/** Every talent, as SkillTalentArray.addSkillTalent reads them (option 0). */
	private Packet talents(Role r) {
		Packet p = new Packet(8);
		p.enter((byte) server.world.talents.size());
		for (Talent t : server.world.talents) {
			writeTalent(p, r, t);
		}
		return p;
	}

	/** Writes what xyj.data.skill.SkillValue(Packet) reads. */
	private static void writeSkill(Packet p, Role r, Skill sk) {
		int level = r.skills.getOrDefault((int) sk.index, 0);
		p.enter(sk.index);
		p.enter(sk.id(level));
		p.enter(sk.img);
		p.enter(sk.name);
		p.enter((byte) level);
		p.enter(sk.effect(level));
		p.enter(r.level >= sk.roleLevel[0]); // unlock
		p.enter(sk.type);
		p.enter(level < sk.maxLevel());
		if (level < sk.maxLevel()) {
			p.enter(sk.id(level + 1));
			p.enter(sk.effect(level + 1));
			p.enter(sk.roleLevel[level]);
			p.enter(PAY_COPPER);
			p.enter(sk.copper[level]);
			p.enter(false); // needs no other skill
		}
	}

	/** Writes what xyj.data.skill.SkillTalentValue(Packet) reads. */
	private static void writeTalent(Packet p, Role r, Talent t) {
		int level = r.talents.getOrDefault((int) t.id, 0);
		p.enter(t.id);
		p.enter(t.img);
		p.enter(t.name);
		p.enter((byte) level);
		p.enter(t.effect(level));
		p.enter(level < t.maxLevel);
		if (level < t.maxLevel) {
			p.enter((byte) (level + 1));
			p.enter(t.img);
			p.enter(t.effect(level + 1));
			p.enter((byte) (level + 1)); // cost
		}
	}

	/**
	 * Study (3, answered by 4) of a skill not learnt yet, or upgrade (5, answered by 6) of a learnt
	 * one; the request carries the id of the level wanted. It takes the copper, and after the answer
	 * pushes the copper, the changed skill (7/2 option 1) and, as skills learnt count for tasks,
	 * the task list.
	 */
	private void learn(Session s, Packet in, Role r) {
		boolean study = in.getType() == 3;
		int id = in.decodeInt();
		Skill sk = null;
		for (Skill k : server.world.skills) {
			if (k.index == id / 100) {
				sk = k;
			}
		}
		int level = sk == null ? 0 : r.skills.getOrDefault((int) sk.index, 0);
		String error = null;
		if (sk == null || id % 100 != level + 1 || level >= sk.maxLevel()) {
			error = "No such skill level";
		} else if (study != (level == 0)) {
			error = study ? "You have learnt this skill already" : "Learn this skill first";
		} else if (r.level < sk.roleLevel[level]) {
			error = "Requires hero level " + sk.roleLevel[level];
		} else if (r.copper < sk.copper[level]) {
			error = "Not enough copper";
		}
		Packet p = new Packet(study ? 4 : 6);
		if (error == null) {
			r.copper -= sk.copper[level];
			r.skills.put((int) sk.index, level + 1);
			p.enter(sk.name + (study ? " learnt" : " is now Lv. " + (level + 1)));
			s.send(in, p);
			RoleUpdate.push(s, r, RoleUpdate.COPPER);
			Packet changed = new Packet(2);
			changed.setOption(1);
			changed.enter((short) 1);
			writeSkill(changed, r, sk);
			s.send(in, changed);
			for (GameServer.Module m : server.modules) {
				if (m instanceof TaskModule) {
					((TaskModule) m).pushList(s);
				}
			}
		} else {
			p.setOption(1);
			p.enter(error);
			s.send(in, p);
		}
	}

	/**
	 * Raises a talent (its id in the option) a level for its cost in talent points; answered by
	 * 16 after the talent points and the changed talent (8 option 1).
	 */
	private void upgradeTalent(Session s, Packet in, Role r) {
		Talent t = null;
		for (Talent k : server.world.talents) {
			if (k.id == in.getOption()) {
				t = k;
			}
		}
		int level = t == null ? 0 : r.talents.getOrDefault((int) t.id, 0);
		String error = null;
		if (t == null) {
			error = "No such talent";
		} else if (r.level < TALENT_LEVEL) {
			error = "Talents open at Lv. " + TALENT_LEVEL;
		} else if (level >= t.maxLevel) {
			error = t.name + " is at its highest level";
		} else if (talentPoints(r) < level + 1) {
			error = "Not enough talent points";
		}
		Packet p = new Packet(16);
		if (error == null) {
			r.talents.put((int) t.id, level + 1);
			r.talentSpent += level + 1;
			RoleUpdate.push(s, r, RoleUpdate.TALENT_POINT);
			Packet changed = new Packet(8);
			changed.setOption(1);
			changed.enter((byte) 1);
			writeTalent(changed, r, t);
			s.send(in, changed);
			p.enter(t.name + " is now Lv. " + (level + 1));
		} else {
			p.setOption(1);
			p.enter(error);
		}
		s.send(in, p);
	}

	/** Gives back every talent point spent; answered by 18 after the points and the whole list. */
	private void resetTalents(Session s, Packet in, Role r) {
		Packet p = new Packet(18);
		if (r.talentSpent == 0) {
			p.setOption(1);
			p.enter("No talent points have been spent");
		} else {
			r.talents.clear();
			r.talentSpent = 0;
			RoleUpdate.push(s, r, RoleUpdate.TALENT_POINT);
			s.send(in, talents(r));
			p.enter("Talents reset, " + talentPoints(r) + " points back");
		}
		s.send(in, p);
	}
}
