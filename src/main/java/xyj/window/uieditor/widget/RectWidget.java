/*
 * Makes an empty layer tagged with key, sized to module.clip and placed at the module position,
 * with no image. setImage does nothing and getImageIndex reports -1.
 */
package xyj.window.uieditor.widget;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

public class RectWidget extends UEWidget {
	
	public RectWidget() {
	}

	public void initNode() {
		layer = createNode();
	}

	@Override
	public Node createNode() {
		Node layer = Layer.create();
		layer.setPosition(module.x, module.y);
		layer.setContentSize(module.clip.width, module.clip.height);
		layer.setTag(key);
		return layer;
	}

	@Override
	public void setImage(Image img) {
		
	}

	@Override
	public int getImageIndex() {
		return -1;
	}

	@Override
	public Rectangle getRect() {
		// A new rectangle is built on every call, so callers can change it freely.
		return new Rectangle(module.x, module.y, module.clip.width,
				module.clip.height);
	}

}
