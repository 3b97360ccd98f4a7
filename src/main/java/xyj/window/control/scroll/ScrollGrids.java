/*
 * Lays out gridCount cells as a vertical ListView. Each list row is a Layer holding up to cols
 * cells made by IGridCreate and tagged by column. create() must set cols before setGridCount,
 * which divides by it, and must compute rows before init hands that count to ListView.
 */
package xyj.window.control.scroll;

import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

public class ScrollGrids extends ListView implements IListItem {
	private int cols;
	private int rows;
	private int gridW, gridH;
	private int gridCount;
	private IGridCreate gridCreate;

	public static ScrollGrids create(int grideCount, int cols, SizeF size, int height, IGridCreate gridCreate) {
		ScrollGrids st = new ScrollGrids();
		st.cols = cols;
		st.gridH = height;
		st.gridCreate = gridCreate;
		st.setGridCount(grideCount);
		st.init(size);
		return st;
	}

	public void init(SizeF size) {
		gridW = (int) (size.width / cols);
		super.init(size, rows, this, ScrollDirection.VERTICAL);
	}
	
	public void setGridCount(int count) {
		int fullRow = count % cols;
		// Rounds up: 7 cells with 3 columns gives 2 + 1 = 3 rows.
		rows = count / cols + (fullRow > 0 ? 1 : 0);
		gridCount = count;
	}
	
	@Override
	public void resumeItems(int grideCount) {
		setGridCount(grideCount);
		super.resumeItems(rows);
	}

	@Override
	public Node listItem(int index) {
		Layer g = Layer.create();
		for (int i = 0; i < cols; i++) {
			// In the last row, indices can reach gridCount or more; cells returned as null are
			// skipped.
			Node grid = gridCreate.createGrid(index * cols + i, gridW, gridH);
			if(grid != null) {
				PointF pos = grid.getPosition();
				pos.x += gridW*i;
				grid.setPosition(pos);
				// The column tag lets getGrid find the cell inside its row.
				grid.setTag(i);
				g.addChild(grid);
			}
		}
		g.setContentSize(size.width, gridH);
		return g;
	}

	public Node getGrid(int pos) {
		// For example, pos 7 with 3 columns gives row 2, column 1.
		int row = pos / cols;
		int col = pos % cols;
		Node listNode = getListItem(row);
		Node grid = null;
		if(listNode != null) {
			grid = listNode.getChildByTag(col);
		}
		return grid;
	}
}
