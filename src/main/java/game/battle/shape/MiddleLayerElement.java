/*
 * Scrolls an element at a scaled rate: the map offset is multiplied by the layer factor and
 * divided by ten, so a factor of 5 moves it half as far.
 */
package game.battle.shape;

import game.battle.BattleView;
import game.battle.map.MapView;

import xyj.data.room.ShaperDao;

public class MiddleLayerElement extends Shaper{

	protected MiddleLayerElement(ShaperDao element) {
		super(element);
	}

	@Override
	public void toScreen(int mapOffX, int mapOffY) {
		MapView map = BattleView.getInstance().getMap().getMapDesc();
		super.toScreen(map.middleLayerVX*mapOffX/10, map.middleLayerVY*mapOffY/10);
	}

}
