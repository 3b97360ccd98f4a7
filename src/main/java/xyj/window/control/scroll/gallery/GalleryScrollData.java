/*
 * Scroll data for the gallery list. init installs a GalleryCommand with no extra projection as the
 * resting command, so settling snaps to the nearest item. Each touch gets a new
 * GalleryTouchCommand bound to the same align point and list.
 */
package xyj.window.control.scroll.gallery;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.SizeF;

import xyj.window.control.scroll.IScrolling;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.ScrollData;
import xyj.window.control.scroll.command.AutoScrollCommand;
import xyj.window.control.scroll.command.TouchCommand;

public class GalleryScrollData extends ScrollData {

	private ListView  listView;
	private Point  alignPoint;
	private GalleryCommand mGalleryCommand;
	
	public GalleryScrollData(Point alignPoint,
			SizeF contentSize,
			SizeF scrollSize,
			IScrolling mIScrolling,
			int direction,
			ListView listView) {
		super(contentSize, scrollSize, mIScrolling, direction);
		this.alignPoint = alignPoint;
		this.listView = listView;		
	}

	public void init(){
		mGalleryCommand = new GalleryCommand(alignPoint,listView,PointF.zeroPoint());
		mCommonCommand = mGalleryCommand;
		mAutoScrollCommand = new AutoScrollCommand();
		gotoCommonCommand();
	}

	public TouchCommand getTouchCommand() {
		// A new instance is made per call, so no drag state carries over between touches.
		return new GalleryTouchCommand(alignPoint,listView);
	}
}
