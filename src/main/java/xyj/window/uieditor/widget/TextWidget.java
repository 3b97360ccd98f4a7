/*
 * Shows a single text label in the given font size, colour and weight. getRect returns null until
 * initNode has filled bounds from the created label's size.
 */
package xyj.window.uieditor.widget;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

public class TextWidget extends UEWidget {
	public int x, y;
	public int textSize;
	public int color;
	public String text;
	public boolean bold;
	private Rectangle bounds;

	public TextWidget() {
	}

	public void initNode() {
		// Each initNode call adds 5 to both coordinates, so a second call shifts the label to 10
		// from where it started.
		x += 5;
		y += 5;
		layer = createNode();
		// This uses the shifted x and y, so the bounds match the label's drawn position.
		bounds = new Rectangle(x, y, layer.getSize().width,layer.getSize().height);
	}

	@Override
	public Node createNode() {
		Node tl = TextLable.create(text, GFont.create(textSize, color));
		tl.setPosition(x, y);
		tl.setAnchor(10);
		((TextLable)tl).setBold(bold);
		return tl;
	}

	@Override
	public void setImage(Image img) {
		
	}

	@Override
	public int getImageIndex() {
		return 0;
	}

	@Override
	public Rectangle getRect() {
		return bounds;
	}

}
