/*
 * Builds a list view whose scroll data snaps to item edges, supplying a GalleryScrollData that
 * carries the align point in place of the default scroll data.
 */
package xyj.window.control.scroll.gallery;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.SizeF;

import xyj.common.IEventCallback;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IScrolling;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.ScrollData;

public class GalleryList extends ListView {
	
	private GalleryScrollData mGalleryScrollData;
	private Point alignPoint;
	
	/**
	 * Shortcut that uses the zero align point and direction 2.
	 */
	public  static ListView create(SizeF scrollSize,int size,IListItem mIListItem, IEventCallback mEventCallback){
		return create_2(scrollSize, size, mIListItem, mEventCallback);
	}
	
	public  static GalleryList create_2(SizeF scrollSize,int size,IListItem mIListItem, IEventCallback mEventCallback){
		return create(Point.zeroPoint(),scrollSize, size, mIListItem, mEventCallback,2);
	}
	
	public  static GalleryList create(Point alignPoint, SizeF scrollSize,int count,IListItem mIListItem,IEventCallback mEventCallback,int direction){
		GalleryList list = new GalleryList();
		list.setIEventCallback(mEventCallback);
		list.init(alignPoint,scrollSize, count, mIListItem,direction);
		return list;
	}
	
	protected void init(Point alignPoint,SizeF scrollSize,int count,IListItem mIListItem,int direction){
		// Stored before super.init so that createScrollData sees it if it is called during that
		// call.
		this.alignPoint = alignPoint;
		super.init(scrollSize, count, mIListItem,direction);
	}
	protected ScrollData createScrollData(SizeF contentSize,SizeF scrollSize,IScrolling mIScrolling,int direction){
		// The first instance is kept; later calls return it and ignore any new sizes, callback and
		// direction.
		if(mGalleryScrollData == null){
			mGalleryScrollData = new GalleryScrollData(alignPoint,contentSize, scrollSize, mIScrolling, direction,this);
		}
		return mGalleryScrollData;
	}
}
