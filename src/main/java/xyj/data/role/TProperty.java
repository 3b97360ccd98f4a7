package xyj.data.role;

/**
 * 数据更新属性标记
 * 
 */
public enum TProperty {
	/** 战斗力 */
	FIGHT(0x01),
	/** 胜率 */
	SHENGLV(0x02),
	/** 等级 */
	LEVEL(0x04),
	/** 经验 */
	EXP(0x08),
	/** 抽奖次数 */
	LOTTERY(0x10),
	/** 体力 */
	TILI(0x20),
	/** 攻击力 */
	ATTACK(0x40),
	/** 防御力 */
	DEFENSE(0x80),
	/** 敏捷 */
	AGILITY(0x100),
	/** 幸运 */
	LUCK(0x200),
	/** 伤害 */
	HURT(0x400),
	/** 护甲 */
	ARMOR(0x800),
	/** 暴击 */
	CRIT(0x1000),
	/** 生命 */
	LIFE(0x2000),
	/** 会心 */
	KNOWING(0x4000),
	/** 必杀 */
	BISHA(0x8000),
	/** 攻速 */
	ATTACK_SPEED(0x10000),
	/** 铜币 */
	COPPER(0x20000),
	/** 元宝 */
	GOLD(0x40000),
	/** 积分 */
	INTEGRAL(0x80000),
	/** 礼金 */
	SILVER(0x100000),
	/** 神石 */
	SHENSHI(0x200000),
	/** 增加技能点 */
	ADDSKILL(0x400000),
	/** 增加回血技能 */
	HPSKILL(0x800000),
	/** 攻击力技能 */
	POWERSKILL(0x1000000),
	/** 是否是VIP */
	VIP(0x2000000),
	/** 声望*/
	PRESTIGE(0x4000000),
	/** 战魂值*/
	ZHANHUN(0x8000000),
	/** 战功*/
	BATTLE_POINT(0x10000000),
	/** 天赋点*/
	TALENT_POINT(0x20000000),
	/** 最高战功*/
	HIGHEST_BATTLE_POINT(0x40000000)
	;

	public int POS;

	private TProperty(int POS) {
		this.POS = POS;
	}
}
