/*
 * Replaces the plain fling at release with a projected snap: the release speed is capped, turned
 * into a glide distance, and passed to a GalleryCommand as scrollBy.
 */
package xyj.window.control.scroll.gallery;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.PointF;

import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.command.TouchCommand;

public class GalleryTouchCommand  extends TouchCommand{
	private Point  alignPoint;
	private ListView mListView;
	
	public GalleryTouchCommand(Point alignPoint,ListView mListView) {
		this.mListView = mListView;
		this.alignPoint = alignPoint;
	}
	
	/**
	 * Sums speeds that decay by 0.95 per step until the speed is at most 1; a speed of 50 gives
	 * roughly 980, and 0 gives 0.
	 */
	private float getDistanceBySpeed(float speed0, float speed) {
		if (speed != 0) {
			return getDistanceBySpeed(speed0 + speed, nextSpeed(speed));
		} else {
			return speed0;
		}
	}
	
	private float nextSpeed(float speed) {
		return  Math.abs(speed) > 1 ?  0.95f * speed : 0;
	}
	
	protected void changeToNextCommand(){
		if (gapx != 0) {
			gapx = Math.min(50, Math.abs(gapx)) * (Math.abs(gapx) / gapx);
		}
		if (gapy != 0) {
			gapy = Math.min(50, Math.abs(gapy)) * (Math.abs(gapy) / gapy);
		}
		gotoCommand(new GalleryCommand(alignPoint,mListView,PointF.create(getDistanceBySpeed(gapx, nextSpeed(gapx)), getDistanceBySpeed(gapy, nextSpeed(gapy)))));
	}
}
