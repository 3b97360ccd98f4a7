package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): pushes what changed of a role as the client's
 * RoleHandler reads it unasked (module 1 type 170, HeroData.updateProperty): a bit set of the
 * properties, then the value of each set bit in ascending bit order. Exp gained raises the level.
 */
final class RoleUpdate {

	/** Property bits (xyj.data.role.TProperty) that the stand-in changes. */
	static final int FIGHT = 0x01, LEVEL = 0x04, EXP = 0x08, TILI = 0x20, ATTACK = 0x40, DEFENSE = 0x80, AGILITY = 0x100,
			LIFE = 0x2000, COPPER = 0x20000, GOLD = 0x40000, INTEGRAL = 0x80000, SILVER = 0x100000, SHENSHI = 0x200000,
			ADDSKILL = 0x400000, HPSKILL = 0x800000, POWERSKILL = 0x1000000, VIP = 0x2000000, PRESTIGE = 0x4000000,
			ZHANHUN = 0x8000000, BATTLE_POINT = 0x10000000, TALENT_POINT = 0x20000000, HIGHEST_BATTLE_POINT = 0x40000000;
	/** The values that worn items change. */
	static final int POWER = FIGHT | ATTACK | DEFENSE | LIFE;
	/** What a new level changes. */
	static final int LEVEL_UP = FIGHT | LEVEL | EXP | ATTACK | DEFENSE | AGILITY | LIFE | TALENT_POINT;

	private RoleUpdate() {
	}

	/**
	 * Adds exp to the role, which passes its levels while the exp reaches the level's maximum.
	 * @return the bits that changed
	 */
	static int gainExp(Role r, int exp) {
		r.exp += exp;
		int bits = EXP;
		while (r.exp >= r.maxExp()) {
			r.exp -= r.maxExp();
			r.level++;
			bits = LEVEL_UP;
		}
		return bits;
	}

	/** Pushes the role's properties of these bits. */
	static void push(Session s, Role r, int bits) {
		Packet p = new Packet(170);
		p.setModule(RoleModule.MODULE);
		p.enter(bits);
		if ((bits & FIGHT) != 0) {
			p.enter(r.fighting());
		}
		if ((bits & LEVEL) != 0) {
			p.enter(r.level);
			p.enter(r.maxExp());
		}
		if ((bits & EXP) != 0) {
			p.enter(r.exp);
		}
		if ((bits & TILI) != 0) {
			p.enter(r.tili);
		}
		if ((bits & ATTACK) != 0) {
			p.enter(r.attack());
		}
		if ((bits & DEFENSE) != 0) {
			p.enter(r.defense());
		}
		if ((bits & AGILITY) != 0) {
			p.enter((short) (10 + r.level));
		}
		if ((bits & LIFE) != 0) {
			p.enter(r.life());
		}
		if ((bits & COPPER) != 0) {
			p.enter(r.copper);
		}
		if ((bits & GOLD) != 0) {
			p.enter(r.gold);
		}
		if ((bits & INTEGRAL) != 0) {
			p.enter(r.integral);
		}
		if ((bits & SILVER) != 0) {
			p.enter(r.silver);
		}
		if ((bits & SHENSHI) != 0) {
			p.enter(r.shenshi);
		}
		if ((bits & ADDSKILL) != 0) {
			p.enter(r.weaponSkills());
		}
		if ((bits & HPSKILL) != 0) {
			p.enter(r.healSkills());
		}
		if ((bits & POWERSKILL) != 0) {
			p.enter(r.powerSkills());
		}
		if ((bits & VIP) != 0) {
			p.enter(PayModule.vipLevel(r.bought) > 0);
			p.enter(PayModule.vipLevel(r.bought));
		}
		if ((bits & PRESTIGE) != 0) {
			p.enter(r.shengwang);
		}
		if ((bits & ZHANHUN) != 0) {
			p.enter(r.zhanhun);
		}
		if ((bits & BATTLE_POINT) != 0) {
			p.enter(r.battlePoint);
		}
		if ((bits & TALENT_POINT) != 0) {
			p.enter(SkillModule.talentPoints(r));
		}
		if ((bits & HIGHEST_BATTLE_POINT) != 0) {
			p.enter(r.highestBattlePoint);
		}
		s.send(p, p);
	}
}
