/*
 * Clips a scrollable inner Layer to this node's size and hands scroll state and touches to a
 * ScrollData. It can also show a ScrollBar at the right edge. init builds the
 * clipLayer→scrollLayer hierarchy, then creates the ScrollData with this node as the IScrolling
 * callback, so every offset returns through scroll(). update forwards each frame to the
 * ScrollData. Nothing can scroll until setTouchContentSize gives content larger than the viewport.
 */
package xyj.window.control.scroll;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import xyj.common.IEventCallback;
import xyj.window.control.scroll.command.ScrollByCommand;
import xyj.window.control.scroll.command.ScrollToCommand;

public class ScrollLayer extends Node implements IScrolling {
	protected ClipLayer clipLayer;
	public Layer scrollLayer;
	protected ScrollData mScrollData;
	//----------------------------------
	//scroll>>>>>>>>>>>>>>>>>>>>>>>>>>>>	
	protected int direction;

	//----------------------------------
	//scrollBar>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	protected ScrollBar scrollBar;
	/**是否有滚动条*/
	public boolean hasScrollBar;
	/**滚动条是否应该显示（前提是有滚动条且内容可滚动）*/
	public boolean isBarVisible; 
	
	private IEventCallback callback;

	public ScrollLayer() {
	}
	
	public static ScrollLayer create(SizeF size, int direction) {
		ScrollLayer sl = new ScrollLayer();
		sl.init(size, direction);
		return sl;
	}
	
	/**
	 * createScrollData is an overridable hook called from here. setDirection runs first, so the
	 * layer's own direction field matches the one given to ScrollData.
	 */
	protected void init(SizeF size, int direction) {
		super.init();
		setTouchEnabled(true);
		
		scrollLayer = Layer.create();
		clipLayer = ClipLayer.create_2();		
		setDirection(direction);
		setContentSize(size.width, size.height);
		clipLayer.setContentSize(size);
		
		addChild(clipLayer);
		clipLayer.addChild(scrollLayer);
		
		// Content starts at zero size, so the layer is not scrollable until setTouchContentSize is
		// called.
		mScrollData = createScrollData(new SizeF(), size, this, direction);
		mScrollData.init();
	}

	protected ScrollData createScrollData(SizeF contentSize, SizeF scrollSize, IScrolling scrolling, int direction) {
		ScrollData data = new ScrollData(contentSize, scrollSize, scrolling, direction);
		return data;
	}
	
	public boolean isHasScrollBar() {
		return hasScrollBar;
	}
	
	/*scrollBar*/public void setHasScrollBar(boolean hasScrollBar) {
		// The bar is created once, from the node size and the ScrollData's content size object.
		// Visibility is then always reset to true, which rereads the current scrollable state.
		this.hasScrollBar = hasScrollBar;
		if(hasScrollBar && scrollBar ==  null) {
			setScrollBar(ScrollBar.create(size, mScrollData.getContentSize()));
		}
		setBarVisible(true);
	}
	
	public boolean isBarVisible() {
		return isBarVisible;
	}	
	
	/*scrollBar*/public void setBarVisible(boolean isBarVisible) {
		this.isBarVisible = isBarVisible;
		initScrollBar();
	}
	 
	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public ScrollBar getScrollBar() {
		return scrollBar;
	}
	
	/*scrollBar*/public void scrollTo(float tox, float toy) {
		scrollTo(1.0f, tox, toy);
	}

	/*scrollBar*/public void scrollBy(float offx, float offy) {
		scrollBy(1.0f, offx, offy);
	}
	
	/*scrollBar*//**滚动<br>
	 * time: 滚动时间<br>
	 * offx,offy:滚动的偏移量*/
	public void scrollBy(float time, float offx, float offy) {
		// The request is ignored during a touch. Otherwise it replaces whatever command was
		// active, including auto scroll. The two-argument overloads use a time of 1.0.
		if(mScrollData.isTouching() == false) {
			mScrollData.setScrollCommand(new ScrollByCommand(time, offx, offy));
		}		
	}
	/*scrollBar*//**滚动到指定的内容区域位移<br>
	 * time: 滚动时间<br>
	 * tox,toy:目标偏移量*/
	public void scrollTo(float time, float tox, float toy) {
		if(mScrollData.isTouching() == false) {
			mScrollData.setScrollCommand(new ScrollToCommand(time, tox, toy));
		}
	}
	public void setScrollOff(float offx, float offy) {
		// Jumps immediately through ScrollData, which stores the offset and calls scroll() back on
		// this node.
		mScrollData.scroll(offx, offy);
	}

	public void setScrollBar(ScrollBar scrollBar) {
		// On null, the method only logs and keeps the existing bar. Otherwise the old bar is
		// removed first, and the new one is placed at x = size.width, just right of the clipped
		// area.
		if (scrollBar == null) {
			Debug.e("ScrollLayer  setScrollBar  scrollBar = null");
		} else {
			if (this.scrollBar != null) {
				this.scrollBar.removeSelf();
			}
			this.scrollBar = scrollBar;
			addChild(scrollBar);
			this.scrollBar.setPosition(size.width, 0);
			initScrollBar();
		}
	}
	
	protected void initScrollBar() {		
		// The bar shows only when it is wanted, marked visible and the content exceeds the
		// viewport on some axis. In every other case it is hidden.
		if (this.hasScrollBar && isBarVisible == true) {
			if (mScrollData.checkScrollEnabled()) {
				scrollBar.setVisible(true);
				scrollBar.setTouchContentSize(mScrollData.contentSize);
			} else {
				scrollBar.setVisible(false);
			}
		} else {
			if (scrollBar != null && scrollBar.isVisible()) {
				scrollBar.setVisible(false);
			}
		}
	}
	
	//======================================================================================
	
	@Override
	public void update(float dt) {
		super.update(dt);
		
		mScrollData.updating(dt);
	}
	
	@Override
	public void scroll(float offx, float offy) {	
		// The layer moves by the negated offset; for example, offset (0,100) places scrollLayer at
		// (0,-100).
		scrollLayer.setPosition(-offx, -offy);
		
		// A hidden bar is not updated, so its offset can lag until it is shown and scrolled again.
		if (scrollBar != null && scrollBar.isVisible()) {
			scrollBar.setOffXY(offx, offy);
		}
	}
	
	@Override
	public boolean onTouchBegan(int x, int y) {
		boolean ret = false;
		
		// Touches outside the world rect are not passed on. Inside it, the touch goes to
		// ScrollData even when this node is invisible, but it is claimed only when visible,
		// whatever touchBegan returned.
		if (isTouched(x, y)) {
			mScrollData.touchBegan(x, y);
			ret = visible;
		}
		
		return ret;
	}

	@Override
	public void onTouchMoved(int x, int y) {
		// Moves and ends are forwarded without a hit test, whether or not this node claimed the
		// touch.
		mScrollData.touchMove(x, y);
	}

	@Override
	public void onTouchEnded(int x, int y) {
		mScrollData.touchEnd(x, y);
	}
	
	@Override
	public void onTouchInterrupted() {
		
	}

	@Override
	public boolean isInterruptOther() {
		return mScrollData.isInterruptOther();
	}

	public boolean isHorizontalScroll() {
		// Uses this node's direction field; setDirection changes only that field, not the one in
		// ScrollData.
		return (direction & ScrollDirection.HORIZONTAL) != 0;
	}

	public boolean isVerticalScroll() {
		return (direction & ScrollDirection.VERTICAL) != 0;
	}
	
	public boolean isTouched(int x, int y) {
		return RectangleF.isIn(x, y, getWorldRect());
	}
	
	//==========================================================================
	/*scroll*/public void setTouchContentSize(SizeF size) {
		// ScrollData clamps the non-scrolling axes to the viewport; the bar is then refreshed to
		// match.
		mScrollData.setContentSize(size);
		initScrollBar();
	}
	
	public IEventCallback getCallback() {
		return callback;
	}

	public void setCallback(IEventCallback callback) {
		this.callback = callback;
	}
	
	/*scrollBar*/public void addScrollChild(Node node) {
		scrollLayer.addChild(node);
	}
	
	/*scrollBar*//**滑动超出边界之后，是否有回弹动画*/
	public void hasOutBoundsAnimi(boolean has) {
		mScrollData.setHasOutBoundsAnimi(has);
	}
	
	/*scrollBar*//**是否可以滑动*/
	public void setScrollEnable(boolean enable) {
		this.mScrollData.setScrollEnable(enable);
	}
	
	/*scrollBar*/public boolean isScrollEnable() {
		return mScrollData.isScrollEnable();
	}
	
	/*scrollBar*//**是否自动滑动*/
	public boolean isScrollAuto(boolean isAutoScroll) {
		return mScrollData.isScrollAuto();
	}
	
	/*scrollBar*/public void setScrollAuto(boolean isAutoScroll) {
		mScrollData.setScrollAuto(isAutoScroll);
	}
	
	public float getScrollAutoSpeedX() {
		return mScrollData.getScrollAutoSpeedX();
	}
	public void setScrollAutoSpeedX(float scrollAutoSpeedX) {
		mScrollData.setScrollAutoSpeedX(scrollAutoSpeedX);
	}
	public float getScrollAutoSpeedY() {
		return mScrollData.getScrollAutoSpeedY();
	}
	public void setScrollAutoSpeedY(float scrollAutoSpeedY) {
		mScrollData.setScrollAutoSpeedY(scrollAutoSpeedY);
	}
	
	public Layer getScrollLayer() {
		return scrollLayer;
	}
}
