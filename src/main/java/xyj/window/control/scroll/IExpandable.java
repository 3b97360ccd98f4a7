/*
 * Supplies grouped content: parent and child views, their counts, and whether a parent's children
 * are shown.
 */
package xyj.window.control.scroll;

import com.qq.engine.scene.Node;

public interface IExpandable {
	Node createParentView(int index);

	Node createChildView(int parentIndex, int childIndex);

	int getParentCount();

	int getChildCount(int parentIndex);

	boolean isChildrenVisible(int index);
}
