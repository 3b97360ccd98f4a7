/*
 * Layer at z-order 30, between the element background and map end layers, that calls the map's
 * paint after the base Layer draw.
 */
package game.battle.boss.map;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

public class MapFrontLayer extends Layer {
	
	private WorldBossMap map;
	
	public static MapFrontLayer create(WorldBossMap map) { 
		MapFrontLayer mbl = new MapFrontLayer(); 
		mbl.init(map);
		return mbl;
	}
 
	protected void init(WorldBossMap map) {
		super.init();
		this.setZOrder(30);
		this.map = map;
	} 
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		map.paint(g);
	} 
}
