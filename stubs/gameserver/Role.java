package gameserver;

import com.qq.engine.net.Packet;

/**
 * Part of the game-server stand-in (see GameServer): one role and its state. Its fighting
 * values follow from its level.
 */
class Role {

	static final int TILI_MAX = 100;

	int id;
	GameServer.Account account;
	String name;
	byte gender;
	short level = 1;
	int exp;
	int gold;
	int silver = 1000;
	int copper = 5000;
	int tili = TILI_MAX;
	/** Rank (battle) points, and the points that the rank exchange takes (see RoomModule). */
	int battlePoint;
	int integral = 60;
	/** Days signed this month: bit d is day d. */
	int signRecord;
	/** Keys of cloth, weapon, head, fashion and pet; empty wears the defaults. */
	final String[] equip = { "", "", "", "", "" };

	int maxExp() {
		return 100 * level * level;
	}

	int attack() {
		return 80 + 20 * level;
	}

	int defense() {
		return 40 + 10 * level;
	}

	int life() {
		return 800 + 200 * level;
	}

	int fighting() {
		return attack() * 2 + defense() * 2 + life() / 10;
	}

	/**
	 * Writes what xyj.data.role.EquipData(Packet) reads.
	 */
	void writeEquip(Packet p) {
		for (String key : equip) {
			p.enter(key);
		}
		p.enter((byte) 0); // weapon drawn behind
		p.enter(false); // fashion not shown
	}

	/**
	 * Writes what xyj.data.welcome.RoleVo(Packet) reads.
	 */
	void writeVo(Packet p) {
		p.enter(id);
		p.enter(name);
		p.enter(gender);
		writeEquip(p);
	}

	/**
	 * Writes what xyj.data.role.HeroData.setData reads after the id (the packet's id is the role's).
	 */
	void writeHero(Packet p) {
		p.setId(id);
		p.enter(name);
		p.enter(level);
		p.enter(gender);
		p.enter(GameServer.SERVER_NAME); // simpleArea
		p.enter(fighting());
		p.enter(0); // ranking
		p.enter((byte) 0); // winRate
		p.enter(exp);
		p.enter(maxExp());
		p.enter(attack());
		p.enter(defense());
		p.enter((short) (10 + level)); // agility
		p.enter((short) 10); // luck
		p.enter((short) 0); // hurt
		p.enter((short) 0); // armor
		p.enter((short) 5); // cirt
		p.enter(life());
		p.enter((short) 0); // ignoreDefAtt
		p.enter((short) 0); // bisha
		p.enter((short) 0); // ias
		p.enter(tili);
		p.enter(TILI_MAX);
		p.enter(gold);
		p.enter(silver);
		p.enter(integral);
		p.enter(copper);
		p.enter(""); // guildName
		writeEquip(p);
		p.enter(false); // isVip
		p.enter((byte) 0); // vipLevel
		p.enter((short) 0); // setState
		p.enter(false); // openLocalOrInterService
		p.enter(false); // isSetBagPassword
		p.enter((byte) 0); // marryStatus
		p.enter((short) 10); // tiliBuyPrice
		p.enter((short) 50); // tiliBuyValue
		p.enter(0); // shengwang
		p.enter(0); // zhanhun
		p.enter(0); // battlePoint
		p.enter(0); // talentPoint
		p.enter(0); // highestBattlePoint
		p.enter(0); // shenshi
		p.enter((short) 0); // lotteryCount
		p.enter((byte) 0); // addAttackSkillCount
		p.enter((byte) 0); // addHPSkillCount
		p.enter((byte) 0); // addPowerSkillCount
	}
}
