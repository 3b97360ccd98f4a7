/*
 * Snaps a scroll to item boundaries. initOff projects the offset forward by scrollBy, finds the
 * child under that point after shifting by alignPoint, and picks whichever of its edges is nearer.
 * When the snapped offset differs from the starting one, it switches to a ScrollToCommand whose
 * duration grows with the distance.
 */
package xyj.window.control.scroll.gallery;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.PointF;
import com.qq.engine.scene.Node;

import java.util.ArrayList;

import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.command.ScrollCommand;
import xyj.window.control.scroll.command.ScrollToCommand;

public class GalleryCommand extends ScrollCommand{
	private Point alignPoint;
	private ListView mListView;
	private PointF  scrollBy;
	
	public GalleryCommand(Point alignPoint, ListView listView,PointF scrollBy) {
		this.alignPoint = alignPoint;
		this.mListView = listView;
		this.scrollBy = scrollBy;
	}

	public void initOff(float offx, float offy) {
		super.initOff(offx, offy);
		float oldx = offx,oldy = offy;
		offx += scrollBy.x;
		offy += scrollBy.y;
		// Clamps to 0..(content - view). If the content is smaller than the view, the upper bound
		// is negative and the result is 0.
		final float sx = Math.min(offx, mScrollData.contentSize.width - mScrollData.scrollSize.width) > 0 ? 
				Math.min(offx, mScrollData.contentSize.width - mScrollData.scrollSize.width) : 0;
		final float sy = Math.min(offy, mScrollData.contentSize.height - mScrollData.scrollSize.height) > 0 ? 
				Math.min(offy, mScrollData.contentSize.height - mScrollData.scrollSize.height) : 0;
		float ox = 0, oy = 0;
		ArrayList<Node> childs = mListView.getScrollLayer().getChildrens();
		if (mScrollData.isHorizontalScroll()&&childs!=null) {
			for (Node node : childs) {
				float bx = node.getPositionX() - alignPoint.x;
				if (bx <= sx && sx < bx + node.getWidth()) {
					// Nearer edge: a child at bx 300 with width 200 has its midpoint at 400, so sx
					// 420 snaps to 500 and sx 380 snaps to 300.
					if (sx < bx + node.getWidth() / 2f) {
						ox = bx;
					}else{
						ox = bx + node.getWidth();
					}
					break;
				}
			}
		}
		if (mScrollData.isVerticalScroll()&&childs!=null) {
			for (Node node : childs) {
				float by = node.getPositionY() - alignPoint.y;
				if (by <= sy && sy < by + node.getHeight()) {
					if (sy < by + node.getHeight() / 2f) {
						oy = by;
					}else{
						oy = by + node.getHeight();
					}
					break;
				}
			}
		}
		ox = Math.min(ox, mScrollData.contentSize.width - mScrollData.scrollSize.width) > 0 ? 
				Math.min(ox, mScrollData.contentSize.width - mScrollData.scrollSize.width) : 0;
		oy = Math.min(oy, mScrollData.contentSize.height - mScrollData.scrollSize.height) > 0 ? 
				Math.min(oy, mScrollData.contentSize.height - mScrollData.scrollSize.height) : 0;
		if (ox != oldx || oy != oldy) {
			float sxx = Math.abs(ox - mScrollData.curOff.x),
					syy = Math.abs(oy - mScrollData.curOff.y);
			// Duration is distance/100 held to 0.2..3, and the larger axis wins: moving 400 gives
			// 3 (4 capped), while moving 10 gives 0.2.
			float sj = Math.max(0.2f,Math.min(3, sxx / 100f));//x
			float sj2 = Math.max(0.2f,Math.min(3, syy / 100f));//y
			sj = sj > sj2 ? sj : sj2;
			gotoCommand(new ScrollToCommand(sj, ox, oy,2),true);
		}
	}
}
