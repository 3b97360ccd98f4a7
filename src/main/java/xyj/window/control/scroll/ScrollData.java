/*
 * Holds the scroll state of one scrollable view: content size, viewport size and current offset.
 * It passes touches and per-frame updates to whichever ScrollCommand is active. Call init() after
 * construction, because init() builds the common and auto commands and installs the common one;
 * until then the active command is null. Each frame, updating() advances the active command and
 * falls back to the common command once that command reports it is over. scroll() records the
 * offset in curOff and forwards it to the IScrolling callback.
 */
package xyj.window.control.scroll;

import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.SizeF;

import xyj.window.control.scroll.command.AutoScrollCommand;
import xyj.window.control.scroll.command.CommonCommand;
import xyj.window.control.scroll.command.ScrollCommand;
import xyj.window.control.scroll.command.TouchCommand;

public class ScrollData {
	public SizeF contentSize;//ScrollLayer的内容大小，即scrollLayer的实际大小
	public SizeF scrollSize; //可滚动窗口（ScrollLayer）的尺寸
	public PointF curOff; //当前的内容偏移量
	/**
	 * Receives every offset passed to scroll(); ScrollLayer passes itself here, so offsets end up
	 * moving its inner layer.
	 */
	private IScrolling scrolling;
	/**
	 * Active command that receives every touch and update call; it stays null until init() or
	 * setScrollCommand runs.
	 */
	protected ScrollCommand mScrollCommand;
	protected AutoScrollCommand mAutoScrollCommand;
	/**
	 * Fallback command, reinstalled whenever the active command finishes or auto scrolling is
	 * turned off.
	 */
	protected ScrollCommand mCommonCommand;
	protected boolean touching; //是否正在触摸点击中
	
	//----------------------------------
	//构造参数
	//scroll
	protected int direction; //滚动方向：横向或竖向
	protected boolean hasOutBoundsAnimi; //滑动超出边界之后，是否有回弹动画
	protected boolean scrollEnable;	//是否可以滑动
	protected boolean scrollAuto; //是否自动滑动

	
	public void init() {	
		mCommonCommand = new CommonCommand();	
		mAutoScrollCommand = new AutoScrollCommand(); 
		
		// Must come after mCommonCommand is built, because it installs that command.
		gotoCommonCommand();
	}
	
	public ScrollData(IScrolling scrolling) {
		this(SizeF.create(0, 0), SizeF.create(0, 0), scrolling);
	}
	
	public ScrollData(SizeF contentSize, SizeF scrollSize, IScrolling scrolling) {
		this(contentSize, scrollSize, scrolling, ScrollDirection.VERTICAL);
	}
	
	/**
	 * Leaves scrollAuto false and mScrollCommand null; callers still need init() before updating
	 * or touches.
	 */
	public ScrollData(SizeF contentSize, SizeF scrollSize, IScrolling scrolling, int direction) {		
		this.scrolling = scrolling;
		
		curOff = PointF.zeroPoint();	
		
		this.contentSize = SizeF.create(contentSize);
		this.scrollSize = SizeF.create(scrollSize);
		
		this.direction = direction;
		
		hasOutBoundsAnimi = true;
		scrollEnable = true;	
	}
	
	/**
	 * Update runs before the isOver check, so a command that finishes this frame still applies its
	 * last step before the common command takes over from the current offset.
	 */
	public void updating(float dt) {
		mScrollCommand.update(dt);
		if(mScrollCommand.isOver()) {
			gotoCommonCommand();
		}
	}
	
	public void scroll(float offx, float offy){
		curOff.x = offx;
		curOff.y = offy;	
		
		scrolling.scroll(offx, offy);
	}
	
	
	/*scroll*//**是否可横向滑动*/
	public boolean isHorizontalScroll() {
		// Bit test, e.g. direction 3 gives 3 & 1 = 1, so horizontal is enabled.
		return (direction & ScrollDirection.HORIZONTAL) != 0;
	}
	
	/*scroll*//**是否可竖向滑动*/
	public boolean isVerticalScroll() {
		return (direction & ScrollDirection.VERTICAL) != 0;
	}
	
	/*scroll*//**检查是否到达底部<br>
	 * 这个判断只是根据当前offt点和内容区域大小去判断的<br>
	 * 注意this.contentSize的设定——setTouchContentSize()
	 * */
	public boolean scrollBottom(byte direction) {
		// The parameter shadows the field, so the test uses the passed mask. The method returns
		// false when no axis bit is set, or when the viewport exceeds the content on the checked
		// axes. Otherwise it returns true when offset plus viewport reaches the content edge.
		// Example: content height 500, viewport 200, curOff.y 300 gives 500 >= 500, so true.
		boolean ok = false;
		if((direction & ScrollDirection.HORIZONTAL) != 0 && (direction & ScrollDirection.VERTICAL) != 0) {
			/*2个方向都可滑动时*/
			if(scrollSize.width > contentSize.width && scrollSize.height > contentSize.height) {
				return ok;
			}
			
			// With both axes set, the method returns true only when both axes have reached their
			// end.
			if(curOff.x + scrollSize.width >= contentSize.width && curOff.y + scrollSize.height >= contentSize.height) {
				ok = true;
			} else {
				ok = false;
			}
		} else if((direction & ScrollDirection.HORIZONTAL) != 0) {
			/*横向可滑动时*/
			if(scrollSize.width > contentSize.width) {
				return ok;
			}
			
			if(curOff.x + scrollSize.width>= contentSize.width) {
				ok = true;
			} else {
				ok = false;
			}
		} else if((direction & ScrollDirection.VERTICAL) != 0) {
			/*竖向可滑动时*/
			if(scrollSize.height > contentSize.height) {
				return ok;
			}
			
			if(curOff.y + scrollSize.height >= contentSize.height) {
				ok = true;
			} else {
				ok = false;
			}
		}		
		
		return ok;
	}
	
	public boolean touchBegan(int x, int y) {
		// When scrolling is disabled, the touch is refused without reaching the command, and
		// touching is cleared.
		if(scrollEnable == false) {
			touching = false;
			return false;
		}
		mScrollCommand.touchBegan(x, y);
		// While touching is true, ScrollLayer ignores scrollBy and scrollTo requests.
		touching = true;
		return true;
	}

	public void touchMove(int x, int y) {
		// Forwarded whether or not touchBegan accepted the touch.
		mScrollCommand.touchMove(x, y);
	}
	
	public void touchEnd(int x, int y) {
		mScrollCommand.touchEnd(x, y);
		touching = false;
	}
	
	//other-------------------------------------
	public boolean isInterruptOther() {
		return mScrollCommand.isInterruptOther();
	}
	
	//scroll
	/**是否可以滑动*/
	public boolean checkScrollEnabled() {
		// Content must be strictly larger than the viewport on an axis; equal sizes count as not
		// scrollable.
		return checkScrollXEnabled() || checkScrollYEnabled();
	}
	/**是否可以在X方向滑动*/
	private boolean checkScrollXEnabled() {
		return contentSize.width > scrollSize.width;
	}
	/**是否可以在Y方向滑动*/
	private boolean checkScrollYEnabled() {
		return contentSize.height > scrollSize.height;
	}

	
	
	
	
	
	
	public SizeF getScrollSize() {
		return scrollSize;
	}
	
	/*scroll*/public int getDirection() {
		return direction;
	}

	/*scroll*/public void setDirection(int direction) {
		this.direction = direction;
	}

	/*scroll*/public void setScrollSize(SizeF scrollSize) {
		this.scrollSize = scrollSize;
	}

	/*scroll*/public SizeF getContentSize() {
		return contentSize;
	}
	
	/*scroll*//**不可滑动的方向上，内容大小取滚动窗口的大小*/
	/*scroll*/public void setContentSize(SizeF contentSize) {
		// The method first sets both axes to the viewport, so an axis not in direction never
		// becomes scrollable. It then mutates the existing contentSize object instead of replacing
		// it, so anything holding getContentSize() sees the change. Example: vertical only,
		// viewport 300x200, argument 500x800 gives 300x800.
		this.contentSize.width = scrollSize.width;
		this.contentSize.height = scrollSize.height;
		
		if(isVerticalScroll()) {
			this.contentSize.height = contentSize.height;
		}
		
		if(isHorizontalScroll()) {
			this.contentSize.width = contentSize.width;
		}
	}
	/*scroll*/public boolean isHasOutBoundsAnimi() {
		return hasOutBoundsAnimi;
	}
	/*scroll*/public void setHasOutBoundsAnimi(boolean hasOutBoundsAnimi) {
		this.hasOutBoundsAnimi = hasOutBoundsAnimi;
	}
	
	/*scroll*/public boolean isScrollEnable() {
		return scrollEnable;
	}
	
	/*scroll*/public void setScrollEnable(boolean scrollEnable) {
		this.scrollEnable = scrollEnable;
	}
	
	/*scroll*/public boolean isScrollAuto() {
		return scrollAuto;
	}
	
	/*scroll*/public void setScrollAuto(boolean scrollAuto) {
		this.scrollAuto = scrollAuto;
		
		// The method relies on init() having built mAutoScrollCommand. The new command starts from
		// curOff.
		if(scrollAuto) {
			setScrollCommand(mAutoScrollCommand);
		} else {
			gotoCommonCommand();
		}
	}
	
	public float getScrollAutoSpeedX() {
		return mAutoScrollCommand.getScrollAutoSpeedX();
	}
	public void setScrollAutoSpeedX(float scrollAutoSpeedX) {
		mAutoScrollCommand.setScrollAutoSpeedX(scrollAutoSpeedX);
	}
	public float getScrollAutoSpeedY() {
		return mAutoScrollCommand.getScrollAutoSpeedY();
	}
	public void setScrollAutoSpeedY(float scrollAutoSpeedY) {
		mAutoScrollCommand.setScrollAutoSpeedY(scrollAutoSpeedY);
	}

	public boolean isTouching() {
		return touching;
	}

	public void setTouching(boolean touching) {
		this.touching = touching;
	}

	public ScrollCommand getScrollCommand() {
		return mScrollCommand;
	}

	/**
	 * A null command is stored without setup.
	 */
	public void setScrollCommand(ScrollCommand mScrollCommand) {	
		this.mScrollCommand = mScrollCommand;
		
		if(this.mScrollCommand != null) {
			// The command gets this data object and the current offset, so it continues from where
			// the content stands.
			this.mScrollCommand.setmScrollData(this);
			this.mScrollCommand.initOff(curOff.x, curOff.y);
		}
	}
	
	protected void gotoCommonCommand() {
		setScrollCommand(mCommonCommand);	
	}
	
	public TouchCommand getTouchCommand() {
		// Returns a new instance on each call; it is not installed as the active command.
		return new TouchCommand();
	}
}
