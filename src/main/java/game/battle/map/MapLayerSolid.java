/*
 * Draws a solid or breakable layer and records explosions on it. initBitmaps retains an image per
 * widget and builds one sprite per widget, then adds bombLayer, which holds the vein and hole
 * sprites placed later. getPixel answers collision queries from the LayerVo pixel data, and only
 * broken layers have those pixels cleared by bombHole.
 */
package game.battle.map;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;

import game.battle.map.bomb.BombImage;
import game.battle.map.bomb.BombLayer;
import game.battle.map.bomb.BombSprite;

import java.util.ArrayList;

public class MapLayerSolid extends MapLayer{
	/**
	 * Holes made so far, kept so recycle can release their images.
	 */
	private ArrayList<BombImage> bombImgs = new ArrayList<BombImage>();
	private BombLayer bombLayer = BombLayer.create_2();
	@Override
	protected void initSprites() {
		layerSprites = new Sprite[layer.widgetCount];
		for (int i = 0; i < layerSprites.length; i++) {
			// Unlike the background layer, each widget draws its own retained image, set in
			// initBitmaps.
			layerSprites[i] = Sprite.create(layer.widgets[i].imgModule);
			layerSprites[i].setAnchor(10);
			layerSprites[i].setPosition(layer.widgets[i].x, layer.widgets[i].y);
			layerSprites[i].setTransRot(layer.widgets[i].transRotate);
			addChild(layerSprites[i]);
		}
		addChild(bombLayer);
	}

	@Override
	public void initBitmaps() {
		for (int i = 0; i < layer.widgetCount; i++) {
			layer.widgets[i].createSolidImage();
		}
		initSprites();
	}

	@Override
	public void recycle() {
		if (layer != null) {
			for (int i = 0; i < layer.moduleCount; i++) {
				layer.modules[i].destroy();
			}
			layer.recycle();
			layer = null;
		}
		if (bombImgs != null) {
			for (BombImage bi : bombImgs) {
				bi.recyle();
			}
			bombImgs.clear();
			bombImgs = null;
		}
	}

	/**
	 * 
	 * @param x
	 * @param y
	 * @return 该点像素值。0为未碰撞。
	 */
	public int getPixel(int x, int y) {
		int pixel = layer.getPixel(x, y);
		return pixel;
	}
	/**
	 * 炸藤蔓
	 * @param veinImg 藤蔓图
	 * @param bombX  中心点的世界坐标x
	 * @param bombY  中心点的世界坐标y
	 */
	public void bombVein(Image veinImg, int bombX, int bombY) {
		int x = bombX;
		// World y becomes layer y by subtracting the layer's vertical offset: bombY 500 with
		// mapOffY 120 gives 380. Vein marks are only drawn; collision data is untouched.
		int y =  bombY - mapOffY;
		Image img = veinImg.retain();
		img.setBlend(5);
		Sprite sp = BombSprite.create(img, 1);
		sp.setAnchor(10);
		sp.setPosition(x, y);
		bombLayer.addChild(sp);
	}

	/**
	 * 炸洞
	 * @param holeImg 洞图
	 * @param bombX 中心点的世界坐标x
	 * @param bombY 中心点的世界坐标y
	 */
	public void bombHole(Image holeImg, int bombX, int bombY) {
		int x = bombX;
		int y =  bombY - mapOffY;
		BombImage bi = new BombImage(holeImg.retain(), x, y, 2);
		bombImgs.add(bi);
		bombLayer.addChild(bi.sp);
		// Only broken layers lose collision pixels; a plain solid layer shows the hole image but
		// keeps its collision cells.
		if(mapType == MapLayer.TYPE_BROKEN){
			layer.bomb(x, y, bi.pixels);
		}
	}
}
