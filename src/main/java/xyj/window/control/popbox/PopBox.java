/*
 * Base for modal popups. init sets z-order 10100, enables keys and touches, and swallows touches
 * so layers below receive none. It also adds a hidden full-screen mask at the lowest child order.
 * A touch closes the box through back() only when both the press and the release fall outside its
 * world rect and closing from outside is allowed.
 */
package xyj.window.control.popbox;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.view.Screen;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.window.Activity;
import xyj.window.control.lable.MaskLable;

/**
 * 弹出框基类。用于屏蔽下层触摸响应。
 */
public class PopBox extends Activity implements IEventCallback {

	protected boolean noShadow;
	protected Activity activity;
	protected IEventCallback eventCallback;

	public static final int LAST_LAYER_ORDER = Integer.MIN_VALUE;

	protected MaskLable backgroundLable;

	public Activity getActivity() {
		// Returns the box itself, since a PopBox is its own Activity.
		return this;
	}

	protected boolean isCanCloseOutBounds = true;

	@Override
	protected void init() {
		super.init();
		this.setZOrder(10100);
		setKeyEnabled(true);
		setTouchEnabled(true);
		setSwallowsTouches(true);
		isOnlySelfPress = true;
		this.prevStarting = true;

		// 初始化背景。
		noShadow = true;
		backgroundLable = MaskLable.create(0, 0, Screen.GAME_W, Screen.GAME_H, 0x7f, 0x000000);
		backgroundLable.setAnchor(96);
		addChild(backgroundLable, LAST_LAYER_ORDER);
		backgroundLable.setVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.setNoShadow(noShadow);
	}

	protected boolean isPressed;

	@Override
	public boolean onTouchBegan(int x, int y) {
		isPressed = isPressIn(x, y);
		// Always claims the touch, so onTouchEnded receives it and can compare the release with
		// the stored press.
		return true;
	}

	@Override
	public void setContentSize(float width, float height) {
		super.setContentSize(width, height);
	}

	@Override
	public void onTouchEnded(int x, int y) {
		if (visible) {

			// A press inside that is dragged out and released leaves isPressed true, so the box
			// stays open.
			if (!isPressed && !isPressIn(x, y) && isOnlySelfPress() && isCanCloseOutBounds) {

				closeBox();
			}
		}

	}

	public boolean isPressIn(int x, int y) {
		return RectangleF.isIn(x, y, getWorldRect());
	}

	public void closeBox() {
		back();
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {

	}

	@Override
	public void clean() {
		super.clean();
	}

	public void setNoShadow(boolean noShadow) {
		this.noShadow = noShadow;
	}

	public boolean isOnlySelfPress() {
		return isOnlySelfPress;
	}

	public void setOnlySelfPress(boolean isOnlySelfPress) {
		this.isOnlySelfPress = isOnlySelfPress;
	}

	protected boolean isOnlySelfPress;

	public boolean isCanCloseOutBounds() {
		return isCanCloseOutBounds;
	}

	/**
	 * 设置点击框外时是否可关闭，初始为true。
	 */
	public void setCanCloseOutBounds(boolean isCanCloseOutBounds) {
		this.isCanCloseOutBounds = isCanCloseOutBounds;
	}

}
