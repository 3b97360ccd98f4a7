/*
 * Shows the module.clip region of img as a sprite tagged with key, using the module's position,
 * flip or rotation, angle and scale. setImage must supply img before createNode runs.
 */
package xyj.window.uieditor.widget;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

public class ImageWidget extends UEWidget {
	public byte imgindex;
	public Image img;

	public ImageWidget() {
	}

	public void initNode() {
		layer = createNode();
	}

	@Override
	public void setImage(Image img) {
		this.img = img;
	}

	@Override
	public int getImageIndex() {
		return imgindex;
	}

	@Override
	public Rectangle getRect() {
		// This is derived from the module on each call and ignores the sprite's scale and
		// rotation.
		return new Rectangle(module.x, module.y, module.clip.width,
				module.clip.height);
	}
	
	
	public Node createNode() {
		Node layer = Sprite.create(img, module.clip);
		layer.setAnchor(10);
		layer.setTag(key);
		layer.setPosition(module.x, module.y);
		layer.setTransRot(module.transRotate);
		layer.setRotation(module.angle);
		layer.setScale(module.scaleX, module.scaleY);
		return layer;
	}

}
