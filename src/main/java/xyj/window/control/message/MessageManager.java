/*
 * Singleton queue that shows MessageItemBase items one at a time under the current Controller. The
 * constructor registers with the Scheduler, so update runs every frame. When the current item is
 * missing or over, update removes it, then initializes the head of the list and adds it at z-order
 * 10200, provided canDoNext is true or the item is force-flagged. When the queue drains,
 * removeAllOver shows the input view again and sends FLAG_EMPTY to the callback.
 */
package xyj.window.control.message;

import android.service.picPick.AndroidAppStart;

import com.qq.engine.action.IUpdate;
import com.qq.engine.action.Scheduler;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.window.Controller;

public class MessageManager implements IUpdate {

	public static final byte FLAG_EMPTY = 0;
	private IEventCallback callback;
	private static MessageManager instance;
	private ArrayList<MessageItemBase> list = new ArrayList<MessageItemBase>();
	private Controller controller;
	private boolean canDoNext = true;
	private MessageItemBase mi;

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	protected MessageManager() {
		Scheduler.getInstance().add(this);
	}

	@Override
	public void update(float dt) {
		if (mi == null || mi.over) {
			if (list.size() > 0) {
				if (mi != null) {
					mi.removeSelf();
					mi = null;
				}
				if (controller != null) {
					// While canDoNext is false, the head waits in the queue unless it has
					// setForceDo(true).
					if ((list.get(0).isForceDo() || canDoNext)) {
						mi = list.get(0);
						mi.init();
						list.remove(0);
						controller.addChild(mi, 10200);
					}
				}
			} else {
				if (mi != null) {
					mi.removeSelf();
					mi = null;
					removeAllOver();

				}
			}
		}
	}
	

	public boolean isOver() {
		// A current item that is no longer visible counts as finished.
		return list.size() == 0 && (mi == null || !mi.isVisible());
	}

	private void removeAllOver() {
		AndroidAppStart.getInstance().showInputView();
		Debug.i("MessageManage removeAllOver");
		if (callback != null) {
			callback.eventCallback(new EventResult(FLAG_EMPTY, FLAG_EMPTY), this);
		}

	}

	public void addMessageItem(MessageItemBase mi) {
		if (mi == null) {
			return;
		}
		if (mi.key == null || mi.key.length() <= 0) {
			return;
		}
		MessageItemBase ms = null;
		// Duplicates are checked only against the showing item or, failing that, the queue head. A
		// matching key while that item is showing restarts its timer instead of queuing a copy.
		if (this.mi != null && !this.mi.over) {
			ms = this.mi;
		} else if (list.size() > 0) {
			ms = list.get(0);
		}
		if (ms != null && ms.key.equals(mi.key)) {
			if (this.mi != null && !this.mi.over) {
				this.mi.resume();
			}
			return;
		}
		list.add(mi);
		if (canDoNext|| mi.isForceDo()) {
			// The input view is hidden only when the new item would be allowed to show.
			AndroidAppStart.getInstance().hideInputView();
		}
	}
	
	
	public boolean isShow(){
		return mi != null && mi.isVisible();
	}


	public void setCanDoNext(boolean canDoNext) {
		this.canDoNext = canDoNext;
	}

	public IEventCallback getCallback() {
		return callback;
	}

	public void setCallback(IEventCallback callback) {
		this.callback = callback;
	}

	public void setController(Controller controller) {
		// Switching controllers removes the showing item. If nothing is queued, the empty callback
		// fires at once.
		if (mi != null) {
			mi.removeSelf();
			if (list.size() == 0) {
				mi = null;
				removeAllOver();
			}
		}
		mi = null;
		this.controller = controller;
	}

}
