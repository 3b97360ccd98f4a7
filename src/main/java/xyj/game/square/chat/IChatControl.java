package xyj.game.square.chat;

import xyj.window.Activity;
import xyj.window.control.button.TabLayer;

/**
 * The methods ChatChannelSelect needs from the view that hosts it. Index, channel id and button
 * flag must map one to one across getChannelByIndex, getBtnFlagByChannel and getChannelCount.
 */
public interface IChatControl {

	/**
	 * 选择频道的回调
	 * 
	 * @param channel
	 */
	public void selectChannelCallback(byte channel);

	/**
	 * 获取指定索引的频道类型
	 * 
	 * @param index
	 * @return 频道类型
	 */
	public byte getChannelByIndex(int index);

	/**
	 * 获取默认的频道
	 * 
	 * @return 默认频道
	 */
	public byte getDefaultChannel();

	/**
	 * 获取频道数
	 * 
	 * @return 频道数
	 */
	public int getChannelCount();

	public TabLayer getChannelSelectTabLayer();

	public int getBtnFlagByChannel(byte channel);

	/**
	 * Sets the private-chat recipient and shows its name as the channel label.
	 */
	public void selectContactRole(String name);

	public void selectRoleFromRoleListView();

	public Activity getChatActivity();
	
}
