/*
 * A lazily created singleton layer that animates bottom-box items into view and owns the
 * BottomBoxManager they report to. addMsgItem places an item at the layer's height on its side and
 * slides it by its own height plus 100 over one second. It pushes the previous item on that side
 * further along and closes the manager until the addOver callback reopens it. Callers check
 * isCanDoNext before adding, and recycle drops the singleton so the next getInstance builds a
 * fresh view and manager.
 */
package xyj.game.commonui.bottombox;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import java.util.HashMap;

import xyj.service.SoundManager;

public class BottomBoxView extends Layer {

	private BottomBoxManager mBottomBoxManager;
	private static BottomBoxView instance;

	/**
	 * 上一个添加进入的项目
	 * 
	 * 方向 --> msg
	 */
	private HashMap<Integer, BottomBoxItem> lastAddItems;

	public BottomBoxView() {
		
	}

	public static BottomBoxView getInstance() {
		if (instance == null) {
			instance = new BottomBoxView();
			// init runs here rather than in the constructor, so the manager and map exist only on
			// instances obtained through getInstance.
			instance.init();
		}
		return instance;
	}

	@Override
	protected void init() {
		super.init();
		mBottomBoxManager = new BottomBoxManager();
		lastAddItems = new HashMap<Integer, BottomBoxItem>();
	}

	/**
	 * 将一个消息添加到底部
	 * 
	 * @param item
	 */
	public void addMsgItem(BottomBoxItem item) {
		if (item == null) {
			Debug.e(getClass().getSimpleName(), "addMsgItem error item is null");
			return;
		}

		SoundManager.getInstance().playEffect(SoundManager.ID_EVENT_INVITE);

		item.setmBottomBoxManager(mBottomBoxManager);
		item.add();
		int direct = item.getDirect();
		// Left items start 50 units from the left edge, and right items end 50 units from the
		// right edge: width 800 with a 200-wide item gives x = 550.
		float x = BottomBoxManager.BOX_DIRECT_LEFT == direct ? 50
				: (size.width - item.getWidth() - 50);

		item.setPosition(x, size.height);

		// Stays closed until the slide action's addOver callback runs, so a second item cannot
		// start while this one is still moving.
		mBottomBoxManager.setCanAddNext(false);

		BottomBoxItem lastAddItem = lastAddItems.get(direct);
		// popOver returns false in BottomBoxItem, so the previous item is moved unless a subclass
		// overrides it. With layer height 600 and both items 80 high, the new item ends at y = 420
		// and the previous one moves to y = 340.
		if (lastAddItem != null && !lastAddItem.popOver()) {
			IntervalAction move = MoveTo.create(1f,
					PointF.create(lastAddItem.getPositionX(),
							item.getPositionY() - item.getHeight()
									- lastAddItem.getHeight() - 100));
			lastAddItem.runAction(move);
		}
		// Recorded per side, so the next item added on this side moves this one.
		lastAddItems.put(direct, item);

		// addOver is referenced by its name as a string, so renaming that method stops the manager
		// from being reopened.
		IntervalAction action = ActionSequence
				.create(MoveTo.create(1f, PointF.create(item.getPositionX(),
						item.getPositionY() - item.getHeight() - 100)),
				CallbackAction.create(this, "addOver"));

		item.runAction(action);

		addChild(item);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		mBottomBoxManager.update(dt);
	}

	/**
	 * 移动动画结束后的回掉
	 */
	public void addOver() {
		mBottomBoxManager.setCanAddNext(true);
	}

	/**
	 * 判断当前是否可以放入下一项目
	 * 
	 * @param direct
	 * @return
	 */
	public boolean isCanDoNext(int direct) {
		return mBottomBoxManager.canAddNext(direct);
	}

	public boolean isPause() {
		return mBottomBoxManager.isPause();
	}

	public void setPause(boolean pause) {
		this.mBottomBoxManager.setPause(pause);
	}
	
	
	public static void recycle () {
		instance = null;
	}
	
}
