/*
 * Node that keeps a map position plus a camera offset and derives its screen position from them.
 * Moves are accepted only when checkMove allows them. Subclasses set speedx and speedy and call
 * moving once per step.
 */
package xyj.game.square.square.role;

import com.qq.engine.scene.Node;

public class Role extends Node {
	public int screenx;
	public int screeny;
	public int mapx;
	public int mapy;

	protected int speedx;
	protected int speedy;
	public int offx;
	public int offy;

	public void setMapXY(int x, int y) {
		if (checkMove(x, y)) {
			this.mapx = x;
			this.mapy = y;
			// Screen position is rebuilt from the stored camera offsets, so camera must have set
			// them first.
			converTtoScreen(offx, offy);
		}
	}

	/**
	 * 移动摄像机
	 */
	public void camera(int offx, int offy) {
		this.offx = offx;
		this.offy = offy;
		converTtoScreen(offx, offy);
	}

	private boolean move(int mapx, int mapy) {
		boolean rst;
		if (checkMove(mapx, mapy)) {
			this.mapx = mapx;
			this.mapy = mapy;
			converTtoScreen(offx, offy);
			rst = true;
		} else
			rst = false;
		return rst;
	}

	/**
	 * For example, mapx 100 with offx -40 gives screenx 60.
	 */
	public void converTtoScreen(int offx, int offy) {
		screenx = mapx + offx;
		screeny = mapy + offy;
		setPosition(screenx, screeny);
	}

	protected boolean moving() {
		// Applies one step of the current speed and returns false when the new position is
		// refused.
		return move(mapx + speedx, mapy + speedy);
	}

	public boolean checkMove(int mapx, int mapy) {
		// Base rule refuses every position, so a plain Role never moves.
		return false;
	}

	/**
	 * 是否可以停止本次动画
	 */
	public boolean isCanBreak() {
		return false;
	}
}
