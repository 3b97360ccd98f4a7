/*
 * Button showing one node that grows to 1.1 times its size while pressed and returns to normal
 * size on release.
 */
package xyj.window.control.button;

import com.qq.engine.scene.Node;

public class ScaleButton extends Button {

	private Node normalSprite;
	
	public ScaleButton() {
		super();
	}
	
	/**
	 * 创建一个简单按钮
	 */
	public static ScaleButton createBtn(Node normal, int flag) {
		ScaleButton tb = new ScaleButton();
		tb.init(normal, flag);
		return tb;
	}
	
	protected void init(Node normal, int flag) {
		super.init();
		setContentSize(normal.getWidth(), normal.getHeight());
		this.setFlag(flag);
		this.normalSprite = normal;
		normal.setAnchor(96);
		// The node is placed at half the button's width and height, after the size was copied from
		// the node.
		normal.setPosition(width / 2, height / 2);
		addChild(normal);
	}
	
	@Override
	public void selected() {
		selected(true);
	}
	
	@Override
	public void selected(boolean playEffect) {
		super.selected(playEffect);
		normalSprite.setScale(1.1f, 1.1f);
	}

	@Override
	public void unselected() {
		// Only the scale is reset here; super.unselected is not called, and it is empty in Button.
		normalSprite.setScale(1f, 1f);
	}
	
	@Override
	public Node getNormal() {
		return normalSprite;
	}
	
}
