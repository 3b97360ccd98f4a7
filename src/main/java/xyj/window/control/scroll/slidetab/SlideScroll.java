/*
 * Finds which child of a scroll layer lies under the centre of a selection frame at a given
 * offset, and records it as the target while no touch is active.
 */
package xyj.window.control.scroll.slidetab;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Node;

import java.util.ArrayList;

import xyj.window.control.scroll.ScrollLayer;
import xyj.window.control.scroll.TouchScroll;

public class SlideScroll {

	private TouchScroll  mTouchScroll;
	private ScrollLayer mScrollLayer;
	private int count,direction;
	/**选中框*/
	private RectangleF  selectedRect;
	private float curOffx,curOffy,nextOffx,nextOffy;
	private int selectedIndex, targetIndex;
	private boolean start,scrollToTarget;
	public void update(float dt){
	}
	
	public void start(){
		start = true;
	}
	
	public void stop(){
		start = false;
	}
	
	public void scroll(float x,float y){
		
	}
	
	public void setScrollLayer(float x,float y){
		if(!mTouchScroll.isTouching()){
			targetIndex = getSelectIndex(x,y);
		}
	}
	
	private int getSelectIndex(float x,float y){
		ArrayList<Node> nodes = mScrollLayer.getScrollLayer().getChildrens();
		if(nodes != null){
			// The probe point is the frame centre plus the offset: a frame at x 100 that is 200
			// wide, with offset 350, probes 550, which is matched by a child at 500 of width 100.
			x = selectedRect.x + selectedRect.width / 2f + x;
			y = selectedRect.y + selectedRect.height / 2f + y;
			boolean isX = mScrollLayer.isHorizontalScroll();
			boolean isY = mScrollLayer.isVerticalScroll();
			for (int i = 0, size = nodes.size(); i < size; i++) {
				Node node = nodes.get(i);
				// Scanning stops at the first hidden child, so later children are never matched.
				if(!node.isVisible())
					break;
				if(isX && isY){
					// Edges are inclusive, so a shared edge matches the earlier child.
					if(x >= node.getPositionX() && x <= node.getPositionX() + node.getWidth()
							&& y >= node.getPositionY() && y<= node.getPositionY() + node.getHeight()){
						return i;
					}
				}else if (isX) {
					if(x >= node.getPositionX() && x <= node.getPositionX() + node.getWidth()){
						return i;
					}
				}else if (isY) {
					if(y >= node.getPositionY() && y<= node.getPositionY() + node.getHeight()){
						return i;
					}
				}
			}
		}
		return -1;
	}
}
