/*
 * Button layer for tabs: the last touched button stays selected as the current tab until another
 * tab is touched or set by flag. A touch end reports the tab to the callback at once, without
 * going through clickEvent, so tabs have no double tap.
 */
package xyj.window.control.button;

import com.qq.engine.drawing.PointF;
import com.qq.engine.utils.Debug;

import xyj.common.IEventCallback;

public class TabLayer extends ButtonLayer {

	private Button selectTab;
	
	public TabLayer() {
		super();
	}
	
	/**
	 * Static factory hiding the parent's version. It returns a TabLayer typed as ButtonLayer,
	 * while create_2 gives the TabLayer type.
	 */
	public static ButtonLayer create(IEventCallback callback) {
		return create_2(callback);
	}
	
	public static TabLayer create_2(IEventCallback callback) {
		TabLayer tl = new TabLayer();
		tl.init();
		tl.setIEventCallback(callback);
		return tl;
	}
	
	public void setSelectBtn(int selectBtnFlag) {
		Button btn = getButtonByFlag(selectBtnFlag);
		if(btn != null && (btn != selectTab)) {
			if(selectTab != null) {
				selectTab.unselected();
			}
			selectTab = btn;
			// Selecting by flag is silent and sends no callback; an unknown flag or the current
			// tab changes nothing.
			selectTab.selected(false);
		}
	}
	
	@Override
	public boolean onTouchBegan(int x, int y) {
		Debug.i(this, " x=" + x, "  y=" + y);
		if (touchState != ButtonLayer.TOUCH_WAIT || !visible || !isEnable) {
			return false;
		}
		selectBtn = getTouchedButton(new PointF(x, y));
		if (selectBtn != null) {
			selectBtn.selected(true); // 选中未必事触发
			touchState = ButtonLayer.TOUCH_BEGAN;
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onTouchMoved(int x, int y) {
		
	}
	
	@Override
	public void onTouchEnded(int x, int y) {
		if(touchState == ButtonLayer.TOUCH_BEGAN) {
			if(selectBtn != null) {
				if(selectTab != selectBtn) {
					if(selectTab != null) {
						selectTab.unselected();
					}
					selectTab = selectBtn;
				}
				selectBtn = null;
				callback(selectTab, false);
			}
			touchState = ButtonLayer.TOUCH_WAIT;
		}
	}
	
	@Override
	public void onTouchInterrupted() {
		super.onTouchInterrupted();
		if(selectBtn != null && selectBtn != selectTab) {
			selectBtn.unselected();
		}
		selectBtn = null;
		touchState = ButtonLayer.TOUCH_WAIT;
	}
}
