/*
 * Drives the chat window's channel tabs for an IChatControl host. init relabels the host's tab
 * buttons with channel bytes and selects the default channel. Each tab event then passes a check
 * that refuses the channel already selected, and the guild channel when the hero has no guild. An
 * accepted choice notifies the host, narrows ChatChannel visibility to that channel and becomes
 * the current one. It also opens the recent-contacts and role-list popups and hands a picked name
 * back to the host.
 */
package xyj.game.square.chat;

import com.calterel.teendukybansung.R;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.PeopleVo;
import xyj.data.role.HeroData;
import xyj.game.commonui.RoleListPopBox;
import xyj.game.square.chat.contact.RecentlyRoleList;
import xyj.resource.Strings;
import xyj.window.control.button.Button;
import xyj.window.control.button.TabLayer;

public class ChatChannelSelect implements IEventCallback {
	/**
	 * Widget key that ChatView checks to open the recent-contacts list.
	 */
	public static short selectChannelUeKey = 6;
	private TabLayer channelTabLayer;
	private IChatControl mChatControl;
	/**
	 * Channel byte of the accepted selection, or -1 before one is accepted.
	 */
	private byte currentSelectChannel;
	private RoleListPopBox mFriendListPopBox;
	public String[] channelNames;

	public ChatChannelSelect(IChatControl mChatControl) {
		this.mChatControl = mChatControl;
		channelNames = Strings.getStringArray(R.array.square_chat_channel);
		channelTabLayer = mChatControl.getChannelSelectTabLayer();
		channelTabLayer.setIEventCallback(this);
	}

	public void init() {
		int count = mChatControl.getChannelCount();
		// Every button is fetched by its index flag before any flag is rewritten, so a flag
		// already changed to a channel byte (button 0 becomes 1) cannot be matched by a later
		// lookup.
		Button[] btns = new Button[count];
		int i;
		for (i = 0; i < count; i++) {
			btns[i] = channelTabLayer.getButtonByFlag(i);
		}
		for (i = 0; i < count; i++) {
			btns[i].setFlag(mChatControl.getChannelByIndex(i));
		}
		
		// Setting -1 lets the default channel pass the same-channel check; if the default is
		// refused, the selection stays -1 and setSelectTab does nothing.
		currentSelectChannel = -1;
		selectChannel(mChatControl.getDefaultChannel());
		setSelectTab(currentSelectChannel);
	}

	private void selectChannel(byte channel) {
		boolean ok = checkSelectChannel(channel, true);
		if (ok) {
			mChatControl.selectChannelCallback(channel);
			// The host is told first, then only the chosen channel (plus system) stays visible.
			ChatChannel.setOnlyShowOrNot(channel, true);
			currentSelectChannel = channel;
		}
	}

	/**
	 * 设置选中的按钮
	 * 
	 * @param type
	 */
	public void setSelectTab(byte type) {
		if (type > -1) {
			channelTabLayer.setSelectBtn(type);
		}
	}

	/**
	 * 
	 * 检查是否可选中
	 * 
	 * @param channel
	 * @param tip
	 * @return true: 成功 ; false: 失败
	 */
	private boolean checkSelectChannel(byte channel, boolean tip) {
		boolean ok;
		// Clicking the current channel again is refused without a tip.
		if (channel == currentSelectChannel) {
			ok = false;
		} else if (channel == ChatChannel.CHANNEL_SOCIATY) {
			ok = HeroData.getInstance().isHasSociaty();
			if (!ok) {
				// After a refused click the tab highlight goes back to the previous channel.
				setSelectTab(currentSelectChannel);
				if (tip)
					ChatView.tipMessage(ChatView.TIP_NO_GUILD);
			}
		} else {
			ok = true;
		}
		return ok;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == channelTabLayer) {
				// Only non-negative values are treated as a channel byte.
				if (result.value > -1) {
					selectChannel((byte) result.value);
				}
			} else if (sender == mFriendListPopBox && result.value > -1) {
				PeopleVo pv = mFriendListPopBox.getRole(result.value);
				if (pv != null) {
					mChatControl.selectContactRole(pv.name);
				}
				// The reference is cleared after closing, so later events are not matched to the
				// closed box.
				mFriendListPopBox.closeBox();
				mFriendListPopBox = null;
			}
		}
	}

	public void selectContactRoleFromRecentlyRoles() {
		// The recent-contacts list opens only while the private channel is selected.
		if (currentSelectChannel == ChatChannel.CHANNEL_PRIVATE) {
			mChatControl.getChatActivity().show(
					RecentlyRoleList.create(mChatControl));
		}
	}

	/**
	 * 好友列表
	 */
	public void selectRoleFromRoleListView() {
		mFriendListPopBox = RoleListPopBox.create(this);
		mChatControl.getChatActivity().show(mFriendListPopBox);
	}

	public byte getCurrentSelectChannel() {
		return currentSelectChannel;
	}

}
