/*
 * A touch-swallowing scene node that slides in from the bottom of the screen and reports itself to
 * a shared BottomBoxManager, which counts the items on each side. add raises the count for the
 * item's side, and removeItem lowers it and reopens the manager for the next item. Both do nothing
 * until a manager is set, which BottomBoxView.addMsgItem does just before calling add.
 */
package xyj.game.commonui.bottombox;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.common.IEventCallback;

/**
 * 从底部弹出的消息项
 */
public class BottomBoxItem extends Node implements IEventCallback {

	private BottomBoxManager mBottomBoxManager;
	/**
	 * Defaults to the right side; BottomBoxView uses it both to pick the x position and as the key
	 * for the last item added on that side.
	 */
	private byte direct = BottomBoxManager.BOX_DIRECT_RIGHT;

	@Override
	protected void init() {
		super.init();
		setTouchEnabled(true);
		setSwallowsTouches(true);
	}

	/**
	 * 已经结束的popover
	 * 
	 * @return
	 */
	public boolean popOver() {
		return false;
	}

	/**
	 * 将对象添加进入
	 */
	public void add() {
		if (mBottomBoxManager != null) {
			mBottomBoxManager.add(direct);
		}
	}

	/**
	 * 将对象从底部放制移除
	 */
	public void removeItem() {
		if (mBottomBoxManager != null) {
			mBottomBoxManager.remove(direct);
			mBottomBoxManager.setCanAddNext(true);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {

	}

	public BottomBoxManager getmBottomBoxManager() {
		return mBottomBoxManager;
	}

	public void setmBottomBoxManager(BottomBoxManager mBottomBoxManager) {
		this.mBottomBoxManager = mBottomBoxManager;
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		// Claims any touch inside the item's world rectangle so it does not fall through to nodes
		// beneath; other touches go to the base handling.
		if (worldRect != null && RectangleF.isIn(x, y, worldRect)) {
			return true;
		}
		return super.onTouchBegan(x, y);
	}

	public byte getDirect() {
		return direct;
	}

	public void setDirect(byte direct) {
		this.direct = direct;
	}

}
