/*
 * Defines byte codes for four directions plus NONE, and getReverse maps each direction to its
 * opposite.
 */
package xyj.common;

/**
 * 方向
 */
public class Direct {
	public final static byte NONE = -1;
	public final static byte LEFT = 0;
	public final static byte RIGHT = 1;
	public final static byte UP = 2;
	public final static byte DOWN = 3;
	
	/**
	 * Swaps LEFT with RIGHT and UP with DOWN; any other value, including NONE itself, yields NONE.
	 */
	public static byte getReverse(byte direct) {
		
		switch (direct) {
		case LEFT:
			direct = RIGHT;
			break;
		case RIGHT:
			direct = LEFT;
			break;
		case UP:
			direct = DOWN;
			break;
		case DOWN:
			direct = UP;
			break;
		default:
			direct = NONE;
			break;
		}
		
		return direct;
	}
	
}
