/*
 * Plays queued chat messages one by one in a small scrolling strip. On each update, once the
 * current interval has passed, it moves the oldest message from the shared TopChatMessages queue
 * into its own messageList, scrolls the ListView to it and slides the panel open. When the queue
 * is empty it slides the panel closed instead. The ListView builds its rows through listItem,
 * where row 0 is a blank spacer, so the message at messageList index i shows as row i + 1.
 */
package xyj.game.square.chat.top;

import com.qq.engine.action.Action;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import java.util.ArrayList;

import xyj.data.Message;
import xyj.game.commonui.res.CommonImages;
import xyj.game.square.chat.msg.ChatMessageItem;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

/***
 * 顶部聊天消息
 */
public class TopChatMessagesView extends Layer implements IListItem {

	/** 只显示五条消息 */
	private static int MAX_COUNT = 5;

	private TopChatMessages messages;
	private ArrayList<Message> messageList;

	private ListView mListView;

	private static int width = 760;
	private static int height = 135;
	private static boolean addNew = false;
	private static int ACTION_OPEN_TAG = 10;
	private static int ACTION_CLOSE_TAG = 20;
	private int animiTime;

	private long time;
	private int state;
	private static final byte STATE_NORMAL = 0;
	private static final byte STATE_OPENING = 1;
	private static final byte STATE_CLOSING = 2;

	public static Layer create() {
		return create_2();
	}

	public static TopChatMessagesView create_2() {
		TopChatMessagesView tc = new TopChatMessagesView();
		tc.init();
		return tc;
	}

	protected void init() {
		super.init();
		setAnchor(68);

		messages = TopChatMessages.getInstance();

		messageList = new ArrayList<Message>();

		setContentSize(width, height);

		BoxesLable bl = BoxesLable.create(CommonImages.imgBoxe06, new RectangleF(0, 0, width, height));
		addChild(bl);

		mListView = ListView.create(SizeF.create(width - 30, height - 15), 0, this, null);
		mListView.setPosition(10, 7);
		mListView.setHasScrollBar(false);
		addChild(mListView);

		state = STATE_NORMAL;

		setZOrder(100);
	}

	private void removeMsg() {
		if (messageList.size() > MAX_COUNT) {
			messageList.remove(0);
		}
	}

	/**
	 * 添加消息
	 * 
	 */
	private void addMsg() {
		addNew = false;
		ArrayList<Message> msges = messages.getMessages();
		if (msges.size() > 0) {
			Message msg = msges.get(0);
			messages.removeMsg(0);
			messageList.add(msg);
			// The count is one more than messageList because of the spacer row. The view jumps to
			// the last row without animation, then scrolls one row past it with animiTime /
			// 1500.0f as the argument, so 1200 ms gives 0.8.
			mListView.resumeItems(messageList.size() + 1);
			mListView.scroll2Index(messageList.size(), false);
			mListView.scroll2Index(messageList.size() + 1, animiTime / 1500.0f);
			// Restarting the timer here means the next message waits a full animiTime after this
			// one.
			time = System.currentTimeMillis();
			addNew = true;
		}
	}

	public void update(float dt) {
		super.update(dt);

		// Visibility follows the shared canDoNext flag on every frame, so other code can hide the
		// strip while it keeps running.
		setVisible(messages.isCanDoNext());

		// The interval shortens as the backlog grows: 150 ms less per two queued messages, using
		// integer division, with a floor of 120 ms. With 5 queued, 5 / 2 = 2 and 1200 - 300 = 900
		// ms. With 16 or more it drops to 120 ms.
		animiTime = Math.max(120, 1200 - (messages.getMessages().size() / 2 * 150));

		// 正在打开时，不做显示和移动。
		if (state != STATE_OPENING && System.currentTimeMillis() - time > animiTime) {
			removeMsg();
			addMsg();
			// addNew is true only if addMsg actually took a message from the shared queue.
			if (addNew) {
				open();
			} else {
				close();
			}
		}
	}

	private void open() {

		// These guards keep an open or close request from restarting a slide already in progress.
		// stopAllAction cancels the opposite slide before the new one starts.
		if (state == STATE_OPENING)
			return;

		setVisible(messages.isCanDoNext());
		state = STATE_OPENING;
		stopAllAction();
		// Moves over 1 second to y equal to the panel's own content height, keeping x, and then
		// calls openCallback by name.
		Action ac = ActionSequence.create(MoveTo.create(1f,
				PointF.create(this.getPositionX(), size.height)), CallbackAction.create(this, "openCallback"));
		ac.setTag(ACTION_OPEN_TAG);
		runAction(ac);
	}

	private void close() {

		if (state == STATE_CLOSING)
			return;

		state = STATE_CLOSING;
		stopAllAction();
		Action ac = ActionSequence.create(MoveTo.create(1f,
				PointF.create(this.getPositionX(), 0)), CallbackAction.create(this, "closeCallback"));
		ac.setTag(ACTION_CLOSE_TAG);
		runAction(ac);
	}

	public void openCallback() {
		state = STATE_NORMAL;
		time = System.currentTimeMillis();
	}

	public void closeCallback() {
		this.setVisible(false);
	}

	@Override
	public Node listItem(int index) {

		Node node = null;

		// Row 0 is an empty layer the size of the list area, so the first message can scroll in
		// from below it.
		if (index == 0) {
			node = Layer.create();
			node.setContentSize(width - 30, height - 15);
		} else {
			int i = index - 1;
			if (i >= 0 && i < messageList.size()) {
				Message msg = messageList.get(i);
				if (msg != null) {
					node = ChatMessageItem.create(msg, width - 15, i);
				}
			}
		}
		return node;
	}

}
