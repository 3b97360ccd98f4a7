/*
 * Builds a clickable button node from the normal and selected images, tagged with key and placed
 * at x, y, and adds a text label child whose position inside the button comes from the halign and
 * valign bits. bounds is set only inside createNode, so getRect returns null until initNode or
 * createNode has run. setImage ignores its argument and getImageIndex always reports 0.
 */
package xyj.window.uieditor.widget;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.window.control.button.ButtonSprite;

public class ButtonWidget extends UEWidget {
	public int x, y;
	public int textSize;
	public int color;
	public int halign, valign;
	public String text;
	public String imgNormalUrl, imgSelectUrl;
	public Image imgNormal, imgSelected;
	public boolean bold;
	private Rectangle bounds;

	public ButtonWidget() {
	}

	public void initNode() {
		layer = createNode();
	}


	public Node createNode() {
		Node layer = ButtonSprite.create(imgNormal, imgSelected, key);
		layer.setPosition(x, y);
		TextLable textLa = TextLable.create(text, GFont.create(textSize, color));
		textLa.setAnchor(halign | valign);
		// bounds is rebuilt on every createNode call from the new button's size, so it follows the
		// latest node.
		bounds = new Rectangle(x, y, layer.getSize().width,layer.getSize().height);
		// anchor bits pick the label's relative position inside the button
		float x = 0, y = 0;
		// Bit 8 overrides the others and keeps x at 0. For halign 0x40 without 8, x becomes 0.5.
		// For 0x10 alone, x becomes 1.
		if ((halign & 8) != 8) {
			if ((halign & 0x40) == 0x40) {
				x = 0.5f;
			} else if ((halign & 0x10) == 0x10) {
				x = 1f;
			}
		}
		// Bit 2 keeps y at 0. For valign 4 alone, y becomes 1, which puts the label at the
		// button's bottom edge.
		if((valign & 2) != 2){
			if ((valign & 0x20) == 0x20) {
				y = 0.5f;
			} else if ((valign & 4) == 4) {
				y = 1f;
			}
		}
		// The fractions scale the button size. An 80-wide button with x = 0.5 puts the label at
		// 40.
		textLa.setPosition(layer.getSize().width*x, layer.getSize().height*y);
		textLa.setBold(bold);
		layer.addChild(textLa);
		return layer;
	}

	@Override
	public void setImage(Image img) {
		
	}

	@Override
	public int getImageIndex() {
		return 0;
	}

	@Override
	public void clean() {
		super.clean();
	}

	@Override
	public Rectangle getRect() {
		return bounds;
	}

}
