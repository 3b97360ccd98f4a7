/*
 * Holds the boss battle's resource set in a static slot: the constructor registers it, and recycle
 * releases it and clears the slot.
 */
package game.battle.boss;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;

public class WorldBossRes extends CommonRes {
	private static WorldBossRes instance;
	
	public static WorldBossRes getInstance(){
		return instance;
	}
	
	public WorldBossRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		instance = this;
	}
	
	public void recycle(){
		super.recycle();
		instance = null;
	}
}
