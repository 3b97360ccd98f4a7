/*
 * Builds the node shown for a list position.
 */
package xyj.window.control.scroll;

import com.qq.engine.scene.Node;

public interface IListItem {
	public Node listItem(int index);
}
