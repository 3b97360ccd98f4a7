/*
 * Builds its MapView from the map file name, display name and resource names in the PVE handler's
 * boss data, and turns holeMode off.
 */
package game.battle.boss.map;

import game.battle.map.BaseMap;
import game.battle.map.MapView;
import game.data.WorldBossData;

import xyj.net.handler.HandlerManage;

/**
 * 世界BOSS地图
 */
public class WorldBossMap extends BaseMap {
	
	private WorldBossData bossData;
	
	public WorldBossMap() {
		bossData = HandlerManage.getPveHandler().bossData; 
		mapDesc = new MapView(this, bossData.gameMapFileName,bossData.gameMapShowName,bossData.gameMapResNames);
		holeMode = false;
	}

}
