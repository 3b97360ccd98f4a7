/*
 * Tells single clicks from double clicks by polling. click records a first press and its time, or
 * marks a second one. update, called repeatedly, reports a double click (result 3) if a second
 * press is seen within 200 ms. Otherwise it reports a single click (result 0) once 200 ms have
 * passed. With only-single-click set, click reports at once.
 */
package xyj.window.control;

import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;

/**
 * 鼠标点击事件
 */
public class ClickEvent {
	public static final byte DOUBLE_CLICK = 1; // 双击事件
	public static final byte NONE_CLICK = 2; // 无双击事件
	public static final byte SINGLE_CLICK = 2; // 单击
	public static final int GAP_TIME = 200;

	private IEventCallback callback;
	private boolean isOnlySingleClick; // 只有单击事件
	private boolean frist, second;

	// 最后一次按钮释放的时间,用来做为双击判断所用
	private long lastReleasedTime;

	public ClickEvent(IEventCallback callback) {
		this.callback = callback;
	}

	/**
	 * 点击
	 */
	public void click() {
		if (isOnlySingleClick) {
			singleClick(); // 单击
		} else {
			if (frist) {
				// A second press does not reset lastReleasedTime, so the window is measured from
				// the first press.
				second = true;
			} else {
				frist = true;
				lastReleasedTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 区分单击和双击
	 */
	public void update() {
		if (!isOnlySingleClick && frist) {
			// Example: first press at t=1000, second at 1150 and update at 1180 gives a double
			// click. No second press, then update at 1200 or later, gives a single click. The same
			// holds if the second press is first seen by an update at 1200 or later.
			if ((System.currentTimeMillis() - lastReleasedTime) < GAP_TIME) { // 如果200毫秒内，点击二下，则认为双击
				if (second) { // 如果有第二次,则认为双击
					Debug.i("ClickEvent   second");
					over(); // 先结束可以下次点击时使用
					doubleClick();
				}
			} else { // 单击
				over(); // 先结束可以下次点击时使用
				singleClick();
			}
		}
	}

	private void singleClick() {
		Debug.i("ClickEvent   单击");
		// The callback gets this ClickEvent as the second argument.
		callback.eventCallback(new EventResult(0), this);
	}

	private void doubleClick() {
		Debug.i("ClickEvent   双击");
		callback.eventCallback(new EventResult(3), this);
	}

	public void over() {
		this.frist = false;
		this.second = false;
	}

	/**
	 * 是否已经点击
	 */
	public boolean isPressing() {
		if (frist)
			return true;
		return false;
	}

	public boolean isFrist() {
		return frist;
	}

	public boolean isSecond() {
		return second;
	}

	public boolean isOnlySingleClick() {
		return isOnlySingleClick;
	}

	public void setOnlySingleClick(boolean isOnlySingleClick) {
		this.isOnlySingleClick = isOnlySingleClick;
	}
}
