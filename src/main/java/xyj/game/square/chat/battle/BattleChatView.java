/*
 * Builds a pop-up chat panel from a UI editor layout, with four channel tabs, a message list, a
 * label for the channel or contact, and a text input whose text is sent through a
 * BattleChatSender. init relies on UIWidgetInit having run inside UIEditor.create, because it then
 * reads uePosition and the list view that those callbacks set. Passing no resources selects battle
 * mode, where the third tab means channel 4 instead of 2. While the panel is open it holds back
 * the top chat ticker and checks for item info replies every frame.
 */
package xyj.game.square.chat.battle;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.Action;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import game.battle.BattleRes;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemValue;
import xyj.game.popbox.SeeItemTipBox;
import xyj.game.square.chat.ChatChannelSelect;
import xyj.game.square.chat.IChatControl;
import xyj.game.square.chat.expression.ChatExpression;
import xyj.game.square.chat.expression.ChatExpressionPopbox;
import xyj.game.square.chat.msg.ChatMsgListView;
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
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class BattleChatView extends PopBox implements IEventCallback, IChatControl, IUIWidgetInit {
	/** UIEditor按键配置 */
	private static final short[][] CHANNEL_UEKEYS = new short[][]{
		{7},
		{8},
		{9},
		{10},
	};
	
	/**
	 * Static, so it is shared by every instance: init sets it to true and clean sets it back to
	 * false.
	 */
	public static boolean isOpen=false;
	
	public static Layer create(){
		return createDefault();
	}
	
	public static BattleChatView createDefault(){
		BattleChatView bcv = new BattleChatView();
		bcv.init(null);
		return bcv;
	}
	
	public static BattleChatView create(BattleChatRes chatRes){
		BattleChatView bcv = new BattleChatView();
		bcv.init(chatRes);
		return bcv;
	}
	
	private UIEditor ue;
	private BattleChatRes mRes;
	private TabLayer mTabLayer;
	private ChatMsgListView mChatMsgListView;
	private ChatChannelSelect mChannelSelect;
	private ChatExpression mChatExpression;
	private ChatExpressionPopbox mChatExpressionPopbox;
	private boolean isBattle;
	/**
	 * A null chatRes means battle mode: it uses BattleRes.battleChatRes and sets isBattle, which
	 * moves the default channel and the third tab from 2 to 4.
	 */
	protected void init(BattleChatRes chatRes) {
		super.init();
		if (chatRes == null) {
			mRes = BattleRes.battleChatRes;
			isBattle = true;
		} else {
			mRes = chatRes;
			isBattle = false;
		}
		
		ue = UIEditor.create(mRes.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		// uePosition is the negative of the background widget's rect, so the editor is offset back
		// by the amount the panel itself was moved. For example, a rect at (100, 50) puts the
		// panel at (100, 50) and the editor at (-100, -50) inside it.
		ue.setPosition(uePosition);
		
		mTabLayer = ue.getTabLayer(CHANNEL_UEKEYS, this);
		ue.addChild(mTabLayer);
		
		mChatSender = new BattleChatSender(this);
		mChatExpression = ChatExpression.getInstance();
		mChannelSelect = new ChatChannelSelect(this);
		mChannelSelect.init();
		
		// Stops the top chat ticker from moving on while this panel is open; clean turns it back
		// on.
		TopChatMessages.getInstance().setCanDoNext(false);
		updateMessages();

		setCanCloseOutBounds(true);
		isOpen = true;
	}
	
	private TextLable mSelectChannelName;
	private EditTextLable mEditTextLable;
	private PointF uePosition;
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(mRes.imgBoxChat1, new RectangleF(0, 0, rect.w, rect.h));
			node.addChild(bl);
			
			// The background widget's rect decides the whole panel's size and position.
			uePosition = PointF.create(-rect.x, -rect.y);
			this.setContentSize(rect.w, rect.h);
			this.setPosition(rect.x, rect.y);
			break;
		case 1:
			bl = BoxesLable.create(mRes.imgBoxChat2, new RectangleF(0, 0, rect.w, rect.h));
			node.addChild(bl);
			
			// The list is 20 pixels in from the top left, and 40 pixels smaller in height to leave
			// 20 pixels top and bottom. Its width shrinks by 70 in the CN region and by 20
			// elsewhere, so a 600x300 area outside CN gives a 580x260 list.
			mChatMsgListView = ChatMsgListView.create(SizeF.create(rect.w - (Region.isCN() ? 70 : 20), rect.h - 40));
			mChatMsgListView.setPosition(20, 20);
			node.addChild(mChatMsgListView);
			break;
		case 2:
			Button btn = (Button)node;
			btn.getSelect().setScale(0.75f, 0.75f);
			
			// Centred on the button, this label later shows either the channel name or the chosen
			// contact's name.
			mSelectChannelName = TextLable.create("", GFont.create(27, 0xCC66CC));
			mSelectChannelName.setPosition(rect.w / 2, rect.h / 2);
			node.addChild(mSelectChannelName);
			break;
		case 3:
			mEditTextLable = EditTextLable.create("", new Rectangle(0, 0, rect.w - 10, rect.h), 72);
			mEditTextLable.setTextColor(0xFFFF99);
			mEditTextLable.setTextSize(27);
			mEditTextLable.setHintTextSize(27);
			mEditTextLable.setSingleLine();
			mEditTextLable.setHint(Strings.getString(R.string.chat_tip8), 0xDDDDDD);
			node.addChild(mEditTextLable);
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// mEditTextLable is set only by widget key 3, so pause and resume depend on the layout
		// containing that widget.
		mEditTextLable.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mEditTextLable.onResume();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		mChatSender.doing(dt);
		// The flag is cleared first so that each reply is handled once. The waiting indicator is
		// cancelled even when no item box follows, because the box only opens for option 0 with a
		// non-null item.
		if(HandlerManage.getAttachHandler().propInfoEnable){//显示其他人的装备
			HandlerManage.getAttachHandler().propInfoEnable=false;
			ItemValue item=HandlerManage.getAttachHandler().itemValue;
			WaitingShow.cancel();
			if(HandlerManage.getAttachHandler().propInfoOption==0&&item!=null){//点击的是装备
				show(SeeItemTipBox.create(item, true));
			}
		}
	}

	protected void updateMessages(){
		mChatMsgListView.setUpdate(true);
	}
	
	@Override
	public Activity getChatActivity() {
		return this;
	}
	
	@Override
	public byte getDefaultChannel() {
		return isBattle ?  (byte) 4 : (byte) 2;
	}
	
	@Override
	public byte getChannelByIndex(int index) {
		byte channelID;
		switch (index) {
		default:
			if (isBattle) channelID = 4;
			else channelID = 2;
			break;
		case 0:
			channelID = 1;
			break;
		case 1:
			channelID = 3;
			break;
		case 2:
			if (isBattle) channelID = 4;
			else channelID = 2;
			break;
		case 3:
			channelID = 5;
			break;
		}
		return channelID;
	}

	@Override
	public int getBtnFlagByChannel(byte channel) {
		// This reverses getChannelByIndex: channels 4 and 2, and any unknown channel, all lead
		// back to tab 2.
		int flag;
		switch(channel){
		case 1:
			flag = 0;
			break;
		case 3:
			flag = 1;
			break;
		case 5:
			flag = 3;
			break;
		case 4:
		case 2:
		default:
			flag = 2;
			break;
		}
		return flag;
	}

	@Override
	public int getChannelCount() {
		return 4;
	}

	@Override
	public TabLayer getChannelSelectTabLayer() {
		return mTabLayer;
	}
	
	@Override
	public void selectChannelCallback(byte channel) {
		mChatSender.setChannel(channel);
		
		// Channel 4 reads index 4, so channelNames needs at least five entries. A channel outside
		// 1 to 5 still reaches the sender but leaves the label unchanged.
		String[] channelNames = mChannelSelect.channelNames;
		switch (channel) {
		case 5:
			mSelectChannelName.setText(channelNames[3]);
			break;
		case 1:
			mSelectChannelName.setText(channelNames[0]);
			break;
		case 3:
			mSelectChannelName.setText(channelNames[1]);
			break;
		case 4:
			mSelectChannelName.setText(channelNames[4]);
			break;
		case 2:
			mSelectChannelName.setText(channelNames[2]);
			break;
		}
		updateMessages();
	}
	
	@Override
	public void selectContactRole(String name) {
		// Appending "" turns a null name into the text "null" instead of passing null to the
		// label.
		mSelectChannelName.setText(name + "");
		mChatSender.setSendToName(name);	
	}

	@Override
	public void selectRoleFromRoleListView() {
		mChannelSelect.selectRoleFromRoleListView();
	}

	private void sendMsg(){
		// The input and the attached item are cleared straight after the send call, whatever the
		// outcome of the send.
		mChatSender.send(mEditTextLable.getText(), true);
		sendOver();
	}
	
	private void sendOver(){
		mEditTextLable.setText("");
		mChatSender.setmItemValue(null);
	}
	private void showExpSelectView(){
		mChatExpressionPopbox = ChatExpressionPopbox.create(0, 0, this);
		show(mChatExpressionPopbox, false);
	}
	/**表情框回调*/
	private void expressionSelectedCallback(int expID){
		String text = mEditTextLable.getText();
		// The expression's input text always goes at the end of the current text.
		text = text + mChatExpression.getInputText(expID);
		mEditTextLable.setText(text);
	}
	/**刷新联系人选择框*/
	public void selectContactRoleFromRecentlyRoles(){
		mChannelSelect.selectContactRoleFromRecentlyRoles();
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == ue) {
				//12:发送 11:表情 2:选择联系人
				if (result.value == 12) {
					sendMsg();
				} else if (result.value == 11) {
					showExpSelectView();
				} else if (result.value == 2) {
					selectContactRoleFromRecentlyRoles();
				}
			} else if (sender == mChatExpressionPopbox) {
				// The expression pop box reports the chosen expression ID in result.value.
				expressionSelectedCallback(result.value);
			}
		}
	}
	
	@Override
	public void clean() {
		super.clean();
		isOpen = false;
		TopChatMessages.getInstance().setCanDoNext(true);
	}
	
	@Override
	public Action transitionsShow(float dt) {
		// Moves the panel up by its height first, then slides it down by the same amount with ease
		// rate 5. onResume is called only after the slide, so the input field wakes once the panel
		// is in place.
		setPosition(getPositionX(), getPositionY() - size.height);
		return ActionSequence.create(
				 EaseOut.create(MoveBy.create_2(dt, PointF.create(0, getHeight())),5.f),
				CallbackAction.create(this, "onResume"));
	}
	
	@Override
	public Action transitionsBack(float dt) {
		// Slides the panel up by its height with ease rate 0.2, then destroys it.
		return ActionSequence.create(
				EaseOut.create(MoveBy.create_2(dt, PointF.create(0, -getHeight())), 0.2f),
				CallbackAction.create(this, "destroy"));
	}
	
	/**
	 * Although declared last, it is assigned in init before update, sendMsg or
	 * selectChannelCallback can use it.
	 */
	private BattleChatSender mChatSender;
}
