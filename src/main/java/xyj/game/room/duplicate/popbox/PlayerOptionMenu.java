/*
 * Holds the actions offered for one player in the room: adding a friend, viewing equipment,
 * blacklisting and kicking. Each request method first sets the matching enable flag on the role or
 * room handler to false, then sends the request with the player's id.
 */
package xyj.game.room.duplicate.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.image.Image;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.room.PlayerRoomInfo;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.PopBox;

public class PlayerOptionMenu extends PopBox implements IEventCallback {

	private PlayerRoomInfo player;
	protected int cx;
	protected int cy;
	protected int btnW;
	protected int btnH;
	protected Image imgBtnBg;
	protected Image imgBtn01;
	/**
	 * Whether the viewer is the room master; reqKick checks it.
	 */
	protected boolean isMaster;
	protected int count;

	public PlayerOptionMenu(PlayerRoomInfo player, int cx, int cy,
			boolean isMaster) {

		this.player = player;
		this.isMaster = isMaster;
		this.cx = cx;
		this.cy = cy;

		btnW = 54;
		btnH = 54;

		int left = cx - 72 - btnW / 2;
		int top = cy - 45 - btnH / 2;
	}

	private void reqAddFriend() {
		HandlerManage.getRoleHandler().makeFriendsEnable = false;
		HandlerManage.getRoleHandler().reqMakeFriends(player.id);
	}

	private void reqShowEquip() {
		HandlerManage.getRoleHandler().friendsDetailEnable = false;
		HandlerManage.getRoleHandler().reqFriendsDetail(player.id);
	}

	private void reqChat() {

	}

	private void reqAddBlacklist() {
		HandlerManage.getRoleHandler().addToBlackEnable = false;
		HandlerManage.getRoleHandler().reqAddBlackList(player.id);
	}

	/**
	 * Only the room master can send a kick. Anyone else gets the room_master_people message
	 * instead.
	 */
	private void reqKick() {
		if (isMaster) {
			HandlerManage.getRoomHandler().kickHandlerEnable = false;
			HandlerManage.getRoomHandler().reqKickRoom(player.id);
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings
							.getString(R.string.room_master_people)));
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
	}

	public PlayerRoomInfo getPlayer() {
		return player;
	}
}
