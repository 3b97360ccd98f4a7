/*
 * Holds battle-wait animation state, but only clean does any work. It recycles the shared static
 * image if one is set and then clears the field, so calling it again does nothing.
 */
package xyj.game.resource;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;

/**
 * 战斗准备动画
 */
public class BattleWaitAnim {
	private AnimiActor player;
	private static AnimiInfo animiRoomStart;
	
	private static Image imgRoomSzc;
	
	public static void load() {
	}
	
	public void init() {
	}
	
	public void doing() {
	}
	
	public void draw(Graphics g, int x, int y) {
	}
	
	public void draw(Graphics g, int x, int y, int frameIndex) {
	}
	
	public static void clean() {
		if (imgRoomSzc != null) {
			imgRoomSzc.recycle();
			imgRoomSzc = null;
		}
	}
}
