/*
 * Lays out a grid as a vertical list in which each list item is one row of cols cells, created
 * through IGridCreate with the flat cell index row*cols+column. Cells are centred in equal-width
 * columns and tagged with their column, so getGrid can find a cell by its flat index through the
 * row's tag.
 */
package xyj.window.control.scroll;

import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import xyj.common.IEventCallback;

public class GridView extends ListView implements IListItem {
	private int cols;
	private IGridCreate gridCreate;
	private boolean needCallBack;
	private SizeF size;
	private int mHeight;

	public static GridView create(SizeF size, int count, int cols,
			IGridCreate gridCreate, IEventCallback callback) {
		GridView lv = new GridView();
		lv.size = size;
		lv.cols = cols;
		lv.gridCreate = gridCreate;
		lv.init(size, count, callback);
		return lv;
	}

	public void init(SizeF size, int count, IEventCallback callback) {
		super.init(size, count, this, 2);
		setIEventCallback(callback);
	}

	@Override
	public void selectedItem(int selectedBtnFlag) {
		if (this.needCallBack) {
			super.selectedItem(selectedBtnFlag);
		} else {
			needCallBack = true;
		}
	}

	public void resumeItems(int count, boolean needCallBack) {
		this.needCallBack = needCallBack;
		resumeItems(count);
	}

	private float getPositionX(int index) {
		// Centre x of a column: with width 300 and 3 columns, columns 0, 1 and 2 give 50, 150 and
		// 250.
		return (index * 2 + 1) * size.width / this.cols / 2;
	}

	@Override
	public Node listItem(int index) {
		Layer layer = Layer.create();
		this.mHeight = 0;
		Node node;
		int i;
		for (i = 0; i < this.cols; i++) {

			node = gridCreate.createGrid(index * this.cols + i, 0, 0);
			if (node != null) {
				this.mHeight = Math.max(mHeight, (int) node.getHeight());
				PointF point = node.getPosition();
				point.x += getPositionX(i);
				// Uses half the tallest cell height seen so far in this row. The row's content
				// height is that maximum once all cells are added.
				point.y = mHeight / 2;
				node.setAnchor(96);
				node.setPosition(point);
				node.setTag(i);
				layer.addChild(node);
			}
		}
		layer.setContentSize(size.width, mHeight);
		return layer;
	}

	public Node getGrid(int index) {
		// Example: index 7 with 3 columns is row 2, column 1. The row is found by the tag ListView
		// gave it, and the cell by its column tag.
		int row = index / this.cols;
		int col = index % this.cols;
		Node node = getListItem(row);

		return node != null ? node.getChildByTag(col) : null;
	}

}
