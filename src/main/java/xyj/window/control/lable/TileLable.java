/*
 * Fills a rectangle by repeating one image region as tiles. init creates a child layer `bar`, and
 * every setContentSize call rebuilds that layer as a grid of sprites cut from the clip rect. Tiles
 * on the right and bottom edges are cropped so the grid never goes past the content size. Two of
 * the create overloads take the clip rect from the whole image or from a sprite frame.
 */
package xyj.window.control.lable;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.SpriteFrame;

public class TileLable extends Layer {

	private Layer bar;
	private Image img;
	private RectangleF imageClip;

	public static TileLable create(Image image, float tileWidth,
			float tileHeight) {
		return create(image, new RectangleF(0, 0, image.getWidth(),
				image.getHeight()), tileWidth, tileHeight);
	}

	public static TileLable create(SpriteFrame spriteFrame, float tileWidth,
			float tileHeight) {
		return create(spriteFrame.image, spriteFrame.rect, tileWidth, tileHeight);
	}

	public static TileLable create(Image image, RectangleF rect,
			float tileWidth, float tileHeight) {
		TileLable ts = new TileLable();
		ts.init(image, rect, tileWidth, tileHeight);
		return ts;
	}

	public void init(Image image, RectangleF rect, float tileWidth,
			float tileHeight) {
		super.init();
		this.setAnchor(10);
		setAnchorPointForPosition(false);
		bar = Layer.create();
		addChild(bar);
		initWithImage(image, rect, tileWidth, tileHeight);

	}

	public void initWithImage(Image image, RectangleF rect, float tileWidth,
			float tileHeight) {
		this.imageClip = rect;
		this.img = image;
		setContentSize(tileWidth, tileHeight);
	}

	protected void initSize() {
		// setContentSize can run before init has created `bar` or stored `img`; the build is
		// skipped until both exist.
		if (bar == null || img == null) {
			return;
		}
		// Old tiles are dropped so each resize starts from an empty grid.
		bar.removeAll();
		float tileWidth = size.width;
		float tileHeight = size.height;
		if (tileWidth <= 0) {
			tileWidth = 0;
		}
		if (tileHeight <= 0) {
			tileHeight = 0;
		}
		if (tileWidth <= 0 || tileHeight <= 0) {
			return;
		}
		Sprite sp;
		float imgX = imageClip.x;
		float imgY = imageClip.y;
		float imgW = imageClip.width;
		float imgH = imageClip.height;
		float tempTileWidth;
		float tempTileHeight;
		// Columns step by the clip width. For example, a width of 100 with a clip width of 40
		// places tiles at x 0, 40 and 80, and the last one is cropped to 20 wide.
		for (int i = 0; i < tileWidth; i += imgW) {
			if (i + imgW > tileWidth) {
				tempTileWidth = tileWidth - i;
			} else {
				tempTileWidth = imgW;
			}
			for (int j = 0; j < tileHeight; j += imgH) {
				if (j + imgH > tileHeight) {
					tempTileHeight = tileHeight - j;
				} else {
					tempTileHeight = imgH;
				}
				// Each crop starts at the clip origin, so a partial tile shows the top-left part
				// of the region.
				sp = Sprite.create(img, new RectangleF(imgX, imgY,
						tempTileWidth, tempTileHeight));
				sp.setAnchor(10);
				sp.setPosition(i, j);
				bar.addChild(sp);

			}
		}

	}

	@Override
	public void setContentSize(float width, float height) {
		super.setContentSize(width, height);
		initSize();
	}

}
