/*
 * Layer at z-order 10, the lowest of these layers, that calls the map's paintBackground after the
 * base Layer draw; create builds and initialises it.
 */
package game.battle.boss.map;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

/**
 * 世界BOSS地图背景
 */
public class MapBgLayer extends Layer {
	
	private WorldBossMap map;
	
	public static MapBgLayer create(WorldBossMap map) { 
		MapBgLayer mbl = new MapBgLayer(); 
		mbl.init(map);
		return mbl;
	}
 
	protected void init(WorldBossMap map) {
		super.init();
		this.setZOrder(10);
		this.map = map;
	} 
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		map.paintBackground(g);
	}
	
}
