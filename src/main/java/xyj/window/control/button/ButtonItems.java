/*
 * Groups child buttons so that one selection selects them all, with a single click sound from the
 * group itself.
 */
package xyj.window.control.button;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;

public class ButtonItems extends Button {

	public ButtonItems() {
		super();
	}

	public static ButtonItems create(SizeF size, int flag) {
		ButtonItems bi = new ButtonItems();
		bi.init(size);
		bi.setFlag(flag);
		return bi;
	}
	
	public void init(SizeF size) {
		super.init();
		setContentSize(size);
	}

	/**
	 * 选中时同时选中所有子按钮（子按钮不播放音效）
	 */
	@Override
	public void selected(boolean playEffect) {
		// Children are selected with false so that a group press plays the sound only once,
		// through the super call below.
		for (Node node : childrens) {
			if(node instanceof Button) {
				((Button) node).selected(false);
			}
		}
		super.selected(playEffect);
	}
	
	@Override
	public void unselected() {
		for (Node node : childrens) {
			if(node instanceof Button) {
			}
		}
		super.unselected();
	}
	
	public void addItem(Button btn) {
		addChild(btn);
	}
	
}
