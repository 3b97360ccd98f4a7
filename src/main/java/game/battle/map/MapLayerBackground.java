/*
 * Draws a background layer as sprites with no collision data. initBitmaps first gives each module
 * its own retained image, then initSprites builds one sprite per widget from the module it
 * references, so that order is required. recycle releases the module images and the LayerVo.
 */
package game.battle.map;

import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;

public class MapLayerBackground extends MapLayer {

	@Override
	public void recycle() {
		if (layer != null) {
			for (int i = 0; i < layer.moduleCount; i++) {
				layer.modules[i].destroy();
			}
			layer.recycle();
			layer = null;
		}
	}

	@Override
	public void initBitmaps() {
		Debug.d("MapLayerBackground.initBitmaps widgetCount = " , layer.widgetCount , ", moduleCount = " , layer.moduleCount);
		for (int i = 0; i < layer.moduleCount; i++) {
			layer.modules[i].createBackgroundImage();
		}
		initSprites();
	}

	@Override
	public void initSprites() {
		layerSprites = new Sprite[layer.widgetCount];
		for (int i = 0; i < layerSprites.length; i++) {
			// Widgets take their module's imgModule, since only modules get images in initBitmaps.
			MapModule md = layer.modules[layer.widgets[i].moduleIndex];
			layerSprites[i] = MapWidget.create_3(md.imgModule, md.clip);
			layerSprites[i].setAnchor(10);
			layerSprites[i].setPosition(layer.widgets[i].x, layer.widgets[i].y);
			layerSprites[i].setScale(layer.widgets[i].scaleX,
					layer.widgets[i].scaleY);
			layerSprites[i].setRotation(layer.widgets[i].angle);
			layerSprites[i].setTransRot(layer.widgets[i].transRotate);
			addChild(layerSprites[i]);
		}
	}
}
