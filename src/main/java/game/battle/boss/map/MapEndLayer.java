/*
 * Layer at z-order 35 that calls the map's drawEnd after the base Layer draw; create builds and
 * initialises it.
 */
package game.battle.boss.map;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

public class MapEndLayer extends Layer {
	
	private WorldBossMap map;
	
	public static MapEndLayer create(WorldBossMap map) { 
		MapEndLayer mbl = new MapEndLayer(); 
		mbl.init(map);
		return mbl;
	}
 
	protected void init(WorldBossMap map) {
		super.init();
		this.setZOrder(35);
		this.map = map;
	} 
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		map.drawEnd(g);
	} 
}
