/*
 * Shows the channel-filtered chat history in a ListView that this layer owns and feeds. On each
 * frame, either its own flag or the ChatMessages flag triggers a refresh. The refresh takes a new
 * filtered snapshot, resizes the list and scrolls to the last row unless the screen is locked,
 * then clears both flags. The ListView builds rows through listItem and reports taps through
 * eventCallback. A tap on a row carrying an item key requests that item's details.
 */
package xyj.game.square.chat.msg;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.Message;
import xyj.net.handler.HandlerManage;
import xyj.window.WaitingShow;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

public class ChatMsgListView extends Layer implements IEventCallback,
		IListItem {

	private ArrayList<Message> messages;
	private ListView list;

	private boolean lockScreen;

	private boolean update;

	public static ChatMsgListView create(SizeF size) {
		ChatMsgListView cml = new ChatMsgListView();
		cml.init(size);

		return cml;
	}

	protected void init(SizeF size) {
		super.init();

		setContentSize(size);

		list = ListView.create(size, 0, this, this);
		addChild(list);
	}

	public void updateMessages() {
		// Rows are built from this snapshot rather than the live history, so the row count stays
		// equal to the size given to resumeItems until the next refresh.
		messages = ChatMessages.getInstance().getCurrentFilterMessage();
		list.resumeItems(messages.size());
		if (!isLockScreen()) {
			list.scroll2Index(list.getCount(), false);
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// Either flag is enough; both are cleared so the same change is not reprocessed on the
		// next frame.
		if (ChatMessages.getInstance().isUpdate() || update) {
			updateMessages();
			update = false;
			ChatMessages.getInstance().setUpdate(false);
		}
	}

	@Override
	public Node listItem(int index) {
		ChatMessageItem item;

		// An index past the snapshot yields null instead of throwing.
		if (index < messages.size()) {
			Message msg = messages.get(index);
			item = ChatMessageItem.create(msg, size.width, index);
		} else {
			item = null;
		}

		return item;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from this layer's own list is handled; its value is the tapped index, and
		// negative values are ignored.
		if (result.event == 0 && sender == list) {
			int index = result.value;
			if (index > -1) {
				Debug.i(getClass().getSimpleName(), " index=", index);
				Node node = list.getListItem(index);
				if (node != null) {
					ChatMessageItem item = (ChatMessageItem) node;
					// A key of -1 or below means the row has no item tag, so nothing is requested
					// and no waiting indicator appears.
					if (item.getKey() > -1) {
						// 请求道具信息
						HandlerManage.getAttachHandler()
								.reqProInfo(item.getKey());
						WaitingShow.show();
					}
				}
			}
		}
	}

	@Override
	public void clean() {
		super.clean();
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isLockScreen() {
		return lockScreen;
	}

	public void setLockScreen(boolean lockScreen) {
		this.lockScreen = lockScreen;
	}

}
