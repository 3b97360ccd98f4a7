package game.data;

/**
 * 攻击方式
 * 0 普通攻击
 * 1 玩家携带武器攻击
 * 2 玩家怒气攻击
 * 3 飞行攻击
 * 4 加血
 * 5 加攻击力
 * 6 加生命上限
 */
public class AttackModeType {

	/**
	 * 普通攻击
	 */
	public static final byte ATTACK_NORMAL = 0;
	
	/**
	 * 玩家携带武器攻击
	 */
	public static final byte ATTACK_WEAPON = 1;

	/**
	 * 玩家怒气攻击
	 */
	public static final byte ATTACK_ANGER = 2;
	
	/**
	 * 飞行攻击
	 */
	public static final byte ATTACK_FLY = 3;
	
	/**
	 * 加血
	 * */
	public static final byte ATTACK_CURE=4;
	
	/**
	 * 加攻击力
	 * */
	public static final byte ATTACK_PLUS_POWER=5;
	
	/**
	 * 加生命上限
	 * */
	public static final byte ATTACK_PLUS_HP=6;
	
	/**
	 * 通用附带效果
	 */
	public static final byte ATTACK_ATTACH = 99;
	
}
