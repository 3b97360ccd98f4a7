/*
 * Hook that decides whether a map position may be entered.
 */
package xyj.game.square.square.role;

public interface ICheckMove {
	boolean checkMove(float x, float y);
}
