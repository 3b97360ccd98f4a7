/*
 * Builds the chat popup and carries out the IChatControl side of channel selection. init loads the
 * resources, builds the UI editor from the layout and creates the sender. The tab layer and
 * ChatChannelSelect then pick the starting channel, which calls back into selectChannelCallback to
 * set the sender's channel and the channel label. Button events from the editor send text, clear
 * the screen, lock scrolling or open the expression, item and shortcut popups, whose results come
 * back through eventCallback. While the view is open it pauses the top chat messages, and clean()
 * lets them run again.
 */
package xyj.game.square.chat;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.Action;
import com.qq.engine.action.IntervalAction;
import com.qq.engine.action.ease.EaseInOut;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionRepeatForever;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.action.interval.ScaleBy;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.item.ItemValue;
import xyj.game.commonui.items.ItemIcon;
import xyj.game.commonui.res.CommonImages;
import xyj.game.popbox.SeeItemTipBox;
import xyj.game.square.auction.AuctionBag;
import xyj.game.square.chat.expression.ChatExpression;
import xyj.game.square.chat.expression.ChatExpressionPopbox;
import xyj.game.square.chat.msg.ChatMessages;
import xyj.game.square.chat.msg.ChatMsgListView;
import xyj.game.square.chat.sender.CityChatSender;
import xyj.game.square.chat.sender.LastChatNames;
import xyj.game.square.chat.shortcut.ShortcutInputList;
import xyj.game.square.chat.shortcut.ShortcutPopbox;
import xyj.game.square.chat.top.TopChatMessages;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class ChatView extends PopBox implements IChatControl, IUIWidgetInit {
	/**
	 * Editor key of the item slot; it opens the bag, and the chosen item's icon is drawn inside
	 * it.
	 */
	private static final short ITEM_UE_KEY = 26;

	private static final short INPUT_UE_KEY = 7;

	private static final short LOCK_BTN_KEY = 13;

	/**
	 * One key per channel tab, four in all, matching getChannelCount().
	 */
	private static short[][] channelUeKeys = { { 9 }, { 10 }, { 11 }, { 12 } };

	/** 资源对象 */
	private ChatRes mRes;

	private byte defaultChannel;

	/** 编辑器 */
	private UIEditor mUe;

	private ChatMessages mMessages;

	private ChatMsgListView mChatMsgListView;

	private CityChatSender mChatSender;

	private EditTextLable mEditTextLable;

	private ChatChannelSelect mChatChannelSelect;

	/** 频道选中 ，可切换活动标签页 */
	private TabLayer channelTabLayer;

	private TextLable selectChannelName;

	private Button lockBtn;

	private boolean tipSelectRole;

	private ChatExpression mChatExpression;

	private UEWidget itemSelectWidget;

	private ChatExpressionPopbox mChatExpressionPopbox;

	private AuctionBag mAuctionBag;

	private ShortcutPopbox mShortcutPopbox;

	public static final byte TIP_NO_GUILD = 1;

	public static final byte TIP_SEND_MSG_EMPTY = 2;

	public static final byte TIP_NO_LABA = 3;

	public static final byte TIP_NO_SENDER_NAME = 4;

	public static Layer create() {

		// Opens on the city channel by default.
		return create_2();

	}

	public static ChatView create_2() {
		return create(ChatChannel.CHANNEL_CITYSUQARE);
	}

	public static ChatView create(byte defaultChannel) {
		ChatView cv = new ChatView();
		cv.init(defaultChannel);
		return cv;
	}

	public static ChatView createToPrivateChannel(String contactName) {
		ChatView cv = new ChatView();
		cv.init(ChatChannel.CHANNEL_PRIVATE);
		// Runs after init, so the contact name replaces the private channel's label that init's
		// channel selection set.
		cv.selectContactRole(contactName);
		return cv;
	}

	protected void init(byte defaultChannel) {
		// Each later step relies on the one before it. mUe is built with this as its widget
		// initializer, which fills in the list view, channel label and edit field. The tab layer
		// must exist before ChatChannelSelect's constructor asks for it. mChatSender must exist
		// before mChatChannelSelect.init(), because selecting the default channel calls
		// selectChannelCallback.
		super.init();
		this.defaultChannel = defaultChannel;
		mRes = new ChatRes(loaderManager);
		mChatSender = new CityChatSender(this);
		mChatExpression = ChatExpression.getInstance();
		mMessages = ChatMessages.getInstance();
		mUe = UIEditor.create(mRes.ueImage, this);
		mUe.setEventCallback(this);
		this.addChild(mUe);
		channelTabLayer = mUe.getTabLayer(channelUeKeys, this);
		mUe.addChild(channelTabLayer);

		itemSelectWidget = mUe.getWidget(ITEM_UE_KEY);
		lockBtn = (Button) mUe.getWidget(LOCK_BTN_KEY).layer;

		// The popup height is taken from widget 0, the outer background box.
		setContentSize(size.width, mUe.getWidget(0).getRect().h);
		mChatChannelSelect = new ChatChannelSelect(this);
		mChatChannelSelect.init();
		updateMessages();
		// Top chat messages are held while this view is open; clean() releases them.
		TopChatMessages.getInstance().setCanDoNext(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The native edit field is paused and resumed along with the popup.
		mEditTextLable.onPause();
	}

	/**
	 * 刷新消息列表
	 */
	protected void updateMessages() {
		// Only flags the list view for a refresh; it does not rebuild anything here.
		mChatMsgListView.setUpdate(true);
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		// Keys 0, 1 and 5 get stretched box backgrounds; 5 also holds the message list, 6 the
		// channel label and 7 the input field.
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(mRes.imgBox04, new RectangleF(0, 0, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			break;

		case 1:
			bl = BoxesLable.create(mRes.imgBox02, new RectangleF(0, 0, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			break;

		case 5:
			bl = BoxesLable.create(mRes.imgBox03, new RectangleF(0, 0, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			// The list view is inset 20 on the left and top. Example: a 600-wide panel gives a
			// list 530 wide in the CN region and 580 elsewhere, and a 300-high panel gives 260.
			mChatMsgListView = ChatMsgListView.create(SizeF.create(rect.w
					- (Region.isCN() ? 70 : 20), rect.h - 40));
			mChatMsgListView.setPosition(20,
					20);
			widget.layer.addChild(mChatMsgListView);
			break;

		case 6:
			selectChannelName = TextLable.create("",
					GFont.create(!Region.isCN() ? 25 : 27, 0xcc66cc));
			selectChannelName.setPosition(rect.w / 2, rect.h / 2);

			widget.layer.addChild(selectChannelName);
			break;

		case 7:
			mEditTextLable = EditTextLable.create("", new Rectangle(0, 0,
					rect.w - 10, rect.h), 72);
			mEditTextLable.setTextColor(0xffff99);
			mEditTextLable.setTextSize(Region.isCN() ? 27 : 25);
			mEditTextLable.setHintTextSize(!Region.isCN() ? 25 : 27);
			mEditTextLable.setSingleLine();
			mEditTextLable.setHint(
					Strings.getString(R.string.chat_tip8),
					0xdddddd);
			widget.layer.addChild(mEditTextLable);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mEditTextLable.onResume();
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// The sender is ticked every frame before the item-info check.
		mChatSender.doing(dt);
		// 检查物品数据
		if (HandlerManage.getAttachHandler().propInfoEnable) {
			HandlerManage.getAttachHandler().propInfoEnable = false;
			ItemValue item = HandlerManage.getAttachHandler().itemValue;
			WaitingShow.cancel();
			if (HandlerManage.getAttachHandler().propInfoOption == 0) {
				if (item != null) {
					show(SeeItemTipBox.create(item, true));
				}
			}
		}
	}

	/**
	 * 发送结束,清空输入框
	 */
	private void sendOver() {
		// Clears the text, the item icon and the sender's attached item, so the next message
		// starts empty.
		mEditTextLable.setText("");
		itemSelectWidget.layer.removeChildByTag(NODE_ITEM_ICON_TAG);
		mChatSender.setmItemValue(null);
	}

	/**
	 * Tag that identifies the attached item's icon in the item slot, so it can be replaced or
	 * removed.
	 */
	private static final int NODE_ITEM_ICON_TAG = 100;

	private void lockScreen() {
		// Toggles the list's lock, and the button's look follows the new state.
		final boolean lockScreen = !mChatMsgListView.isLockScreen();
		mChatMsgListView.setLockScreen(lockScreen);
		if (lockScreen) {
			lockBtn.selected(false);
		} else {
			lockBtn.unselected();
		}
	}

	private void sendMsg() {
		// The input is always cleared after send(), whatever send() does with it.
		mChatSender.send(mEditTextLable.getText(), true);
		sendOver();
	}

	private void cleanScreen() {
		// Clears the shared message store, not just this view's list.
		mMessages.clean();
		updateMessages();
	}

	public void selectContactRoleFromRecentlyRoles() {
		mChatChannelSelect.selectContactRoleFromRecentlyRoles();
	}

	private void showExpSelectView() {
		mChatExpressionPopbox = ChatExpressionPopbox.create(0, 0, this);
		this.show(mChatExpressionPopbox, false);
	}

	private void expressionSelectedCallback(int index) {
		String text = mEditTextLable.getText();
		// Appends the chosen expression's input text to the end of the current text rather than at
		// the cursor.
		text += mChatExpression.getInputText(index);
		mEditTextLable.setText(text);
	}

	private void showItemSelectView() {
		mAuctionBag = AuctionBag.create(this);
		this.show(mAuctionBag, false);
	}

	private void selectItemCallback(ItemValue item) {
		Rectangle rect = itemSelectWidget.getRect();
		ItemIcon ii = ItemIcon.create(item);
		ii.setPosition(rect.w / 2, rect.h / 2);
		ii.setTag(NODE_ITEM_ICON_TAG);
		ii.setScale(0.75f, 0.75f);
		Sprite sp = Sprite.create(CommonImages.getInstance().imgBtnItem1);
		// The slot frame sprite sits behind the icon at z -10.
		ii.addChild(sp, -10);

		// Any earlier icon is removed first, so the slot holds at most one and the sender carries
		// only the latest item.
		itemSelectWidget.layer.removeChildByTag(NODE_ITEM_ICON_TAG);
		itemSelectWidget.layer.addChild(ii);
		mChatSender.setmItemValue(item);
	}

	private void showShortcutSelectView() {
		// Fixed position and size of the shortcut popup.
		mShortcutPopbox = ShortcutPopbox.create(800, 156, 350, 300, this,
				(byte) 0);
		this.show(mShortcutPopbox, false);
	}

	private void selectShortcutCallback(int index) {
		// Shortcut 0 also re-attaches the item sent last before sending.
		if (index == 0) {
			mChatSender.setmItemValue(ShortcutInputList.getInstance()
					.getLastSendItem());
		}
		mChatSender.send(mShortcutPopbox.getSelectShortcut(index), true);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled. Editor values are widget keys: 14 clears, 15 opens shortcuts,
		// 16 sends and 17 opens expressions.
		if (result.event == 0) {
			if (sender == mUe) {
				if (result.value == LOCK_BTN_KEY) {
					lockScreen();
				} else if (result.value == 14) {
					cleanScreen();
				} else if (result.value == 15) {
					showShortcutSelectView();
				} else if (result.value == 16) {
					sendMsg();
				} else if (result.value == 17) {
					showExpSelectView();
				} else if (result.value == ITEM_UE_KEY) {
					showItemSelectView();
				} else if (result.value == ChatChannelSelect.selectChannelUeKey) {
					selectContactRoleFromRecentlyRoles();
				}
			} else if (sender == mChatExpressionPopbox) {
				expressionSelectedCallback(result.value);
			} else if (sender == mAuctionBag) {
				// The bag may report an event without a chosen item; only a non-null item is
				// attached.
				if (mAuctionBag.iv != null) {
					selectItemCallback(mAuctionBag.iv);
				}
			} else if (sender == mShortcutPopbox) {
				selectShortcutCallback(result.value);
			}
		}
	}

	/**
	 * tip message
	 * 
	 * @param tipType
	 */
	public static void tipMessage(int tipType) {
		// TIP_NO_LABA has no case here and shows nothing.
		switch (tipType) {
		case TIP_NO_GUILD: {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.format(
							R.string.chat_tip2, new Object[] { "" })));
			break;
		}
		case TIP_SEND_MSG_EMPTY: {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.getString(R.string.chat_tip7)));
		}
				break;
		case TIP_NO_SENDER_NAME: {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.getString(R.string.chat_tip6)));
		}
				break;
		default:
			break;
		}

	}

	@Override
	public Action transitionsShow(float dt) {
		// The view starts one height above its place and slides down by its height, calling
		// onResume only when the slide ends.
		setPosition(getPositionX(), getPositionY() - size.height);

		return ActionSequence.create(
				EaseOut.create(
						MoveBy.create_2(dt,
								PointF.create(0, getHeight())),
						5),
				CallbackAction.create(this, "onResume"));
	}

	@Override
	public Action transitionsBack(float dt) {
		// Slides back up by its height and calls destroy at the end; the ease rate differs from
		// the show transition (0.2 against 5).
		return ActionSequence.create(
				EaseOut.create(
						MoveBy.create_2(dt,
								PointF.create(0, -getHeight())),
						0.2f),
				CallbackAction.create(this, "destroy"));
	}

	@Override
	public void clean() {
		super.clean();
		// Pairs with init, which paused the top chat messages.
		TopChatMessages.getInstance().setCanDoNext(true);
	}

	// ----------------IChatControl

	/**
	 * 选择频道的回调
	 * 
	 * @param channel
	 */
	@Override
	public void selectChannelCallback(byte channel) {
		// The sender's channel changes on every call, even for channels without a label case,
		// which keep the old label text.
		mChatSender.setChannel(channel);
		String[] channelNames = mChatChannelSelect.channelNames;
		boolean tipAnimi = false;
		switch (channel) {
		// channelNames is indexed by tab position, the order used by getChannelByIndex.
		case ChatChannel.CHANNEL_COMMONALITY:
			selectChannelName.setText(channelNames[0]);
			break;

		case ChatChannel.CHANNEL_SOCIATY:
			selectChannelName.setText(channelNames[1]);
			break;

		case ChatChannel.CHANNEL_CITYSUQARE:
			selectChannelName.setText(channelNames[2]);
			break;

		case ChatChannel.CHANNEL_PRIVATE:
			// The private label shows the last chat partner's name, or the generic private label
			// when there is none.
			String name = LastChatNames.getInstance().curServerChatName;
			if (name == null || name.length() == 0) {
				selectChannelName.setText(channelNames[3]);
			} else {
				selectChannelName.setText(name);
			}
			tipAnimi = true;
			break;

		default:
			break;
		}
		// The pulse starts or stops only when the private or non-private state changes. Example:
		// going from private to city stops the action tagged 10 and resets the scale to 1; staying
		// on private leaves the running pulse alone.
		if (tipAnimi != tipSelectRole) {
			tipSelectRole = tipAnimi;
			selectChannelName.stopActionByTag(10);
			if (tipSelectRole) {
				// Grows by 0.15 over 1 second, shrinks back by 0.15 over 1 second, then waits 0.5
				// seconds, and repeats forever.
				IntervalAction ac = ActionRepeatForever.create(
						ActionSequence.create(
								EaseInOut.create(
										ScaleBy.create_2(
												1,
												0.15f, 0.15f),
										2),
								EaseInOut.create(
										ScaleBy.create_2(
												1,
												-0.15f, -0.15f),
										2),
								DelayAction.create_2(0.5f)));
				ac.setTag(10);
				selectChannelName.runAction(ac);
			} else {
				selectChannelName.setScale(1, 1);
			}
		}
		updateMessages();
	}

	@Override
	public byte getChannelByIndex(int index) {
		int channel;
		switch (index) {
		case 0:
			channel = ChatChannel.CHANNEL_COMMONALITY;
			break;

		case 1:
			channel = ChatChannel.CHANNEL_SOCIATY;
			break;

		case 2:
			channel = ChatChannel.CHANNEL_CITYSUQARE;
			break;

		case 3:
			channel = ChatChannel.CHANNEL_PRIVATE;
			break;

		default:
			channel = ChatChannel.CHANNEL_CITYSUQARE;
			break;
		}
		return (byte) channel;
	}

	@Override
	public byte getDefaultChannel() {
		return defaultChannel;
	}

	@Override
	public int getChannelCount() {
		return 4;
	}

	@Override
	public TabLayer getChannelSelectTabLayer() {
		return channelTabLayer;
	}

	@Override
	public int getBtnFlagByChannel(byte channel) {
		int btnFlag;
		switch (channel) {
		case ChatChannel.CHANNEL_COMMONALITY:
			btnFlag = 0;
			break;
		case ChatChannel.CHANNEL_SOCIATY:
			btnFlag = 1;
			break;
		case ChatChannel.CHANNEL_CITYSUQARE:
			btnFlag = 2;
			break;
		case ChatChannel.CHANNEL_PRIVATE:
			btnFlag = 3;
			break;
		default:
			btnFlag = 2;
			break;
		}
		return btnFlag;
	}

	@Override
	public Activity getChatActivity() {
		return this;
	}

	@Override
	public void selectContactRole(String name) {
		// Appending "" makes a null name show as the text "null"; the sender's target changes
		// without any channel switch.
		selectChannelName.setText(name + "");
		mChatSender.setSendToName(name);
	}

	@Override
	public void selectRoleFromRoleListView() {
		mChatChannelSelect.selectRoleFromRoleListView();
	}
}
