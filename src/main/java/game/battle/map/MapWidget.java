/*
 * Map sprite built from a whole image or from a region of one, with drawing passed on to Sprite
 * and a transform value stored alongside.
 */
package game.battle.map;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;

public class MapWidget extends Sprite {

	private short transfrom;
	
	/**
	 * The overloads return Sprite and delegate to create_2 or create_3.
	 */
	public static Sprite create(Image image) {
		return MapWidget.create_2(image);
	}
	
	public static Sprite create(Image image, RectangleF rect) {
		return MapWidget.create_3(image, rect);
	}
	
	public static MapWidget create_2(Image img) {
		MapWidget mw = new MapWidget();
		mw.init(img, new RectangleF(0.0f, 0.0f, img.getWidth(), img.getHeight()));
		return mw;
	}

	public static MapWidget create_3(Image img, RectangleF rect) {
		MapWidget mw = new MapWidget();
		mw.init(img, rect);
		return mw;
	}

	@Override
	public void draw(Graphics g) {
		// 图层范围不再平移
		int offx = 0,offy = 0;
		
		// The zero translation leaves the layer where Sprite draws it.
		g.translate(offx, offy);
		super.draw(g);
	}

	public short getTransfrom() {
		return transfrom;
	}

	/**
	 * Only stored and returned here; drawing does not read it.
	 */
	public void setTransfrom(short transfrom) {
		this.transfrom = transfrom;
	}
}
