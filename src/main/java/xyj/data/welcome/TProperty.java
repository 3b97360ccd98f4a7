package xyj.data.welcome;

/**
 * 属性值类型
 *  
 */
public enum TProperty {
	/** 战斗力 */
	FIGHT				(0x01),
	/** 胜率 */
	SHENGLV				(0x02),
	/** 等级 */
	LEVEL				(0x04),
	/** 当前经验</br>，0</br>=</br>经验失效($FF)，</br> 否则是原始的经验值 */
	EXP					(0x08),
	/** 最大经验值 */
	EXP_MAX				(0x10),
	/** 体力 */
	TILI				(0x20),
	/** 攻击力 */
	ATTACK				(0x40),
	/** 防御力 */
	DEFENSE				(0x80),
	/** 敏捷(精神力) */
	AGILITY				(0x100),
	/** 幸运 */
	LUCK				(0x200),
	/** 生命力 */
	HURT				(0x400),
	/** 灵力 */
	ARMOR				(0x800),
	/**暴击*/
	CRIT				(0x1000),
	/**命中*/
	LIFE				(0x2000),
	/**杀气*/
	KNOWING				(0x4000),
	/**闪避*/
	DODGE				(0x8000),
	/**攻速*/
	ATTACK_SPEED		(0x1_0000),
	/** 游戏币(铜钱) */
	COPPER				(0x2_0000),
	/** 金币 */
	GOLD				(0x4_0000),
	/** 元宝 */
	HONOR				(0x8_0000),
	/** RMB */
	SILVER				(0x10_0000),
	/** 军衔的经验, 和军衔的最大经验同步 */
	RANKEXP				(0x20_0000),
	/** 军衔的编号 */
	RANKLEVEL			(0x40_0000),
	/** 军衔的称号, 对应LanguageRankTitle */
	RANKTITLE			(0x80_0000),
	/** 下一军衔的最大经验, 和军衔的当前经验同步 */
	RANKMAXEXP			(0x100_0000),
	/** Vip等级 */
	VIP					(0x200_0000),
	/** 威望 */
	PRESTIGE			(0x400_0000),
	/** 战魂 */
	ZHANHUN				(0x800_0000),
	/** 战场点数 */
	BATTLE_POINT		(0x1000_0000),
	/** 武道值 */
	TALENT_POINT		(0x2000_0000);
	
	/**
	 * Each value is a single bit, so several properties can be combined into one int mask and
	 * tested with a bitwise AND. TALENT_POINT uses bit 29, which still fits in a positive int.
	 */
	public int POS;
	
	private TProperty(int i) {
		POS = i;
	}
}
