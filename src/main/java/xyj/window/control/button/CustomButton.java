/*
 * Button built from any two nodes: a normal one that sets the size, and an optional selected one
 * shown in its place while pressed.
 */
package xyj.window.control.button;

import com.qq.engine.scene.Node;

public class CustomButton extends Button {

	protected Node normalNode;
	protected Node selectedNode;
	
	public CustomButton() {
		super();
	}

	public static CustomButton create(Node normalNode, Node selectedNode, int flag) {
		CustomButton bs = new CustomButton();
		bs.init(normalNode, selectedNode, flag);
		return bs;
	}

	public static CustomButton create(Node normalNode, int flag) {
		return create(normalNode, null, flag);
	}

	protected void init(Node normalNode, Node selectedNode, int flag) {
		super.init();
		this.normalNode = normalNode;
		this.selectedNode = selectedNode;
		this.setFlag(flag);
		if (this.normalNode != null) {
			// Anchor (0,0) places each node at the button's origin, so no positioning is needed.
			this.normalNode.setAnchorPoint(0f, 0f);
			addChild(normalNode);
		}
		if (this.selectedNode != null) {
			this.selectedNode.setAnchorPoint(0f, 0f);
			addChild(selectedNode);
			// Hidden until a press, so only the normal node shows at first.
			this.selectedNode.setVisible(false);
		}
		setContentSize(normalNode.getSize().width, normalNode.getSize().height);
	}

	@Override
	public Node getNormal() {
		return normalNode;
	}

	@Override
	public Node getSelect() {
		return selectedNode;
	}
	
	@Override
	public void selected(boolean playEffect) {
		// A hidden or disabled button keeps its current visuals, but the click sound from
		// super.selected can still play.
		if (visible && isEnabled) {
			if (selectedNode != null) {
				selectedNode.setVisible(true);
				normalNode.setVisible(false);
			} else {
				normalNode.setVisible(true);
			}
		}
		super.selected(playEffect);
	}
	
	@Override
	public void unselected() {
		// Same guard as in selected, so a button disabled while pressed keeps its selected node
		// shown.
		if (visible && isEnabled) {
			normalNode.setVisible(true);
			if (selectedNode != null) {
				selectedNode.setVisible(false);
			}
		}
		super.unselected();
	}
}
