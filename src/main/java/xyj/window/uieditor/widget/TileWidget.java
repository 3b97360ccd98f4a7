/*
 * Repeats the module.clip region of img tileXSize times across and tileYSize times down, as one
 * node tagged with key at the module position. For example, a 16x8 clip with sizes 3 and 2 covers
 * 48x16.
 */
package xyj.window.uieditor.widget;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;

import xyj.window.control.lable.TileLable;

public class TileWidget extends UEWidget {
	private Rectangle bounds;
	public short tileXSize;
	public short tileYSize;
	public Image img;
	public byte imgindex;

	public TileWidget(){
	}

	@Override
	public void setImage(Image img) {
		this.img = img;
	}
	public void initNode(){
		layer = createNode();
		// bounds is filled only here, so getRect returns null before initNode.
		bounds = new Rectangle(module.x, module.y, module.clip.width*tileXSize,
				module.clip.height*tileYSize);
	}


	@Override
	public Node createNode() {
		TileLable ts = TileLable.create(img, module.clip,
				tileXSize*((int)module.clip.width), tileYSize*((int)module.clip.height));
		ts.setAnchor(10);
		ts.setPosition(module.x, module.y);
		ts.setTransRot(module.transRotate);
		ts.setTag(key);
		return ts;
	}

	@Override
	public int getImageIndex() {
		return imgindex;
	}


	@Override
	public Rectangle getRect() {
		return bounds;
	}
}
