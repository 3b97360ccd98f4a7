/*
 * Turns raw touches into button clicks. A touch start hit-tests the children and selects the
 * topmost visible, enabled button, and moving far enough off it drops the press. The touch end
 * hands the tap to a ClickEvent, which reports back through eventCallback with event 0 or 3, and
 * the layer then forwards the chosen button's flag to its own callback. touchState tracks only one
 * touch at a time, and update drives clickEvent on every frame.
 */
package xyj.window.control.button;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.window.control.ClickEvent;

public class ButtonLayer extends Layer implements IEventCallback {

	public static final byte TOUCH_WAIT  = 0;
	public static final byte TOUCH_BEGAN = 1;
	
	protected byte touchState;
	protected Button selectBtn;
	protected Point beganPoint;
	/**
	 * Button hit by the first tap of a possible double tap, compared against the button of the
	 * second tap.
	 */
	protected Button fristClickSelectBtn;
	protected boolean isEnable;
	protected IEventCallback callback;
	protected ClickEvent clickEvent; 
	
	public ButtonLayer() {
		super();
	}
	
	public static ButtonLayer create(IEventCallback callback) {
		ButtonLayer bl = new ButtonLayer();
		bl.init();
		bl.setIEventCallback(callback);
		return bl;
	}
	
	@Override
	protected void init() {
		super.init();
		setKeyEnabled(true);
		setTouchEnabled(true);
		beganPoint = Point.zeroPoint();
		isEnable = true;
		clickEvent = new ClickEvent(this);
		// Double taps are off by default, so clickEvent is set to single clicks only.
		setHasDoubleClick(false);
	}
	
	public void addButton(Button button) {
		addChild(button);
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		clickEvent.update();
	}
	
	@Override
	public boolean onTouchBegan(int x, int y) {
		// A new touch is refused while another is being tracked, and also while the layer is
		// hidden or disabled.
		if(touchState != ButtonLayer.TOUCH_WAIT || !visible || !isEnable)
			return false;
		/**
		 * 检测是否点击到按钮
		 */
		selectBtn = getTouchedButton(new PointF(x, y));
		/**
		 * 如果选择到按钮，表示选中
		 */
		if (selectBtn != null) {
			selectBtn.selected(true); 
			beganPoint.x = x;
			beganPoint.y = y;
			touchState = ButtonLayer.TOUCH_BEGAN;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onTouchMoved(int x, int y) {
		if(touchState == ButtonLayer.TOUCH_BEGAN) {
			float dis = (float)Math.hypot(x - beganPoint.x, y - beganPoint.y); //求取两点间距离 
			// Example: a touch starts at (10,10) and moves to (13,14). hypot(3,4) is 5, so the
			// cancel check runs, while smaller jitter keeps the press.
			if (dis >= 5.0f) { //达到移动取消的距离 
				Button curBtn = getTouchedButton(new PointF(x, y)); //获取移动到的按钮
				// Moving onto another button or onto empty space drops the press. touchState stays
				// BEGAN, so the end still clicks, but with a null button, which callback ignores.
				if (curBtn != selectBtn) { //移到其它按钮，表示移动到外面
					if (selectBtn != null) {
						selectBtn.unselected();
					}
					selectBtn = null;
				}
			} //只有达到偏移量才触发事件
		}
	}

	@Override
	public void onTouchEnded(int x, int y) {
		if(this.touchState == ButtonLayer.TOUCH_BEGAN) {
			if (this.selectBtn != null) {
				selectBtn.unselected();
			}
			//事件处理
			clickEvent.click();
			if(clickEvent.isFrist()) { // 第一次点击
				fristClickSelectBtn = selectBtn;
			}
			touchState = ButtonLayer.TOUCH_WAIT;
		}
	}

	@Override
	public void onTouchInterrupted() {
		super.onTouchInterrupted();
		if (selectBtn != null) {
			selectBtn.unselected();
			selectBtn = null;
		}
		touchState = ButtonLayer.TOUCH_WAIT;
	}
	
	protected Button getTouchedButton(PointF po) {
		if(childrens != null) {
			int count = childrens.size();
			//由高按钮层级开始,递进减
			for (int i = count - 1; i > -1; i--) {
				Node node = childrens.get(i);
				if(node instanceof Button) {
					Button btn = (Button) node;
					// Only visible, enabled Button children whose world rectangle contains the
					// point count; other node types are skipped.
					if(btn.isVisible() && btn.isEnabled() && (RectangleF.isIn(po, btn.getWorldRect()))) {
						return btn;
					}
				}
			}
		}
		return null;
	}
	
	public void callback(Button button, boolean isDoubleClick) {
		if (button != null) {
			if (callback != null && button.isEnabled()) {
				Debug.d(getClass().getSimpleName(), " callback=" + callback + " value=" + button.getFlag());
				// 3 为双击事件，0 为单击事件
				callback.eventCallback(new EventResult(isDoubleClick ? 3 : 0, button.getFlag()), this);
			}
		}
	}
	
	public void setIEventCallback(IEventCallback callback) {
		this.callback = callback;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender == clickEvent) {
			if(result.event == 0) {
				callback(selectBtn, false);
			} else if(result.event == 3) {
				// A double tap counts only when both taps hit the same button; otherwise it is
				// reported as a single click on the second one.
				if(selectBtn == fristClickSelectBtn) {
					callback(selectBtn, true);
				} else {
					callback(selectBtn, false);
				}
			}
			// Cleared after each report so that a later event cannot fire for a stale button.
			selectBtn = null;
		}
	}
	
	public void setHasDoubleClick(boolean doubleclick) {
		clickEvent.setOnlySingleClick(!doubleclick);
	}
	
	public Button getButtonByFlag(int flag) {
		if(childrens != null) {
			for (Node node : childrens) {
				if(node instanceof Button) {
					Button btn = (Button) node;
					if(btn.getFlag() == flag) {
						return btn;
					}
				}
			}
		}
		return null;
	}
}
