/*
 * Creates the cell node for a flat grid index.
 */
package xyj.window.control.scroll;

import com.qq.engine.scene.Node;

public interface IGridCreate {
	Node createGrid(int index, int row, int col);
}
