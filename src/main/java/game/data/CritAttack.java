/*
 * Codes for a hit's critical kind; CRIT_DAMAGE holds three multipliers matched to codes 0 to 2 by
 * position.
 */
package game.data;

public class CritAttack {
	
	public static final byte CRIT_NORMAL = 0;	// 普通
	public static final byte CRIT_CRIT	= 1;	// 暴击
	public static final byte CRIT_HUIXIN = 2;	// 会心一击
	public static final byte CRIT_HUIXIN_BAOJI = 3; // 暴击和会心一击
	
	public static final float CRIT_DAMAGE[] = { 1.0f, 1.5f, 2.0f };
	
}
