/*
 * Builds a vertical list in which each item is a parent view, followed by that parent's child
 * views stacked beneath it when the source says they are shown. Counts come from an IExpandable.
 * resumeItems reads the parent count and resets the parent cursor. Each addItem call then fetches
 * the next parent's child count before the base class asks listItem to build that item. Items must
 * therefore be added in index order, starting at zero.
 */
package xyj.window.control.scroll;

import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

public class ExpandableListViewController extends ListView implements
		IListItem {
	private int parentIndex, parentCount;
	private int childIndex, childCount;
	private IExpandable expandable;
	private boolean needCallBack;
	private int mHeight;

	public static ExpandableListViewController create(SizeF size, int count,
			IExpandable expandable) {
		ExpandableListViewController lv = new ExpandableListViewController();
		lv.expandable = expandable;
		lv.init(size, count);
		return lv;
	}

	@Override
	public void init(SizeF size, int count) {
		super.init(size, count, this, 2);
	}

	private void setParentCount() {
		this.parentCount = expandable.getParentCount();
		parentIndex = 0;
	}

	private void setChildCount() {
		childCount = expandable.getChildCount(parentIndex++);
	}

	@Override
	public void selectedItem(int selectedBtnFlag) {
		if (this.needCallBack) {
			super.selectedItem(selectedBtnFlag);
		} else {
			needCallBack = true;
		}
	}

	@Override
	public void resumeItems(int count) {
		setParentCount();
		parentCount = Math.min(count, parentCount);
		super.resumeItems(this.parentCount);
	}

	public void resumeItems(int count, boolean needCallBack) {
		this.needCallBack = needCallBack;
		resumeItems(count);
	}

	@Override
	public void addItem(int index) {
		setChildCount();
		super.addItem(index);
	}

	@Override
	public Node listItem(int index) {
		Layer layer = Layer.create();
		Node node;
		int height = 0;
		// Index 0 is the parent. If its children are hidden, i jumps past the end so only the
		// parent is added. Example: a parent 40 high with two children 30 high places nodes at y
		// 0, 40 and 70, giving a content height of 100.
		for (int i = 0; i < childCount + 1; i++) {
			if (i == 0) {
				node = expandable.createParentView(index);
				if (!expandable.isChildrenVisible(index)) {
					i = childCount + 1;
				}
			} else {
				childIndex = i - 1;
				node = expandable.createChildView(index, childIndex);
			}
			if (node != null) {
				PointF point = node.getPosition();
				this.mHeight = (int) node.getHeight();
				point.y = height;

				height += mHeight;
				node.setPosition(point);
				layer.addChild(node);
			}
		}
		layer.setContentSize(size.width, height);
		return layer;
	}

}
