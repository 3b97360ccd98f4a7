/*
 * Singleton holding pending invitations in msges, plus a second list, handleMsges. update advances
 * each unhandled message, removes handled ones, and then consumes the room handler's
 * invite-response flag: sender option 0 jumps to a view chosen from the invited room model, and
 * option 1 shows the handler's message text. It also resets the sociaty handler's join flag.
 * handleAll marks messages in both lists handled, so those in msges are removed on later updates.
 * clean empties both lists and drops the instance.
 */
package xyj.game.role.invite;

import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.room.RoomInfo;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class InviteMessages {

	public ArrayList<InviteMessage> msges = new ArrayList<InviteMessage>();
	public ArrayList<InviteMessage> handleMsges = new ArrayList<InviteMessage>();

	public static InviteMessages instance;

	public static final byte MAX_HANDLE_COUNT = 2;

	public static InviteMessages getInstance() {
		if (instance == null) {
			instance = new InviteMessages();
		}
		return instance;
	}

	private InviteMessages() {
	}

	public void addMsg(InviteMessage msg) {
		msges.add(msg);
	}

	public void update(float dt) {
		// Handled messages are removed in place; unhandled ones advance their countdown.
		for (int i = 0; i < msges.size(); i++) {
			InviteMessage msg = msges.get(i);
			if (msg.handle) {
				msges.remove(msg);
			} else {
				msges.get(i).update(dt);
			}
		}

		// The flag is reset before acting so each response is processed only once.
		if (HandlerManage.getRoomHandler().resInvitedEnable) {
			HandlerManage.getRoomHandler().resInvitedEnable = false;
			Debug.i("InviteDoing  resInvitedModel="
					+ (int) HandlerManage.getRoomHandler().resInvitedModel
					+ " resInvitedModel"
					+ (int) HandlerManage.getRoomHandler().resInvitedModel);
			if (HandlerManage.getRoomHandler().resSenderOption == 0) {

				if (RoomInfo.isRoomInArena(HandlerManage.getRoomHandler().resInvitedModel))
					ViewJump.getInstance().jumpView(1);
				else if (HandlerManage.getRoomHandler().resInvitedModel == 2)
					ViewJump.getInstance().jumpView(37);

			} else if (HandlerManage.getRoomHandler().resSenderOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(
								HandlerManage.getRoomHandler().resMessage));
			}

		}
		if (HandlerManage.getSociatyHandler().receiveJoinSociatyEnable) {
			HandlerManage.getSociatyHandler().receiveJoinSociatyEnable = false;

			Debug.w("准备创建公会相关邀请按钮");
		}

	}

	public void handleAll() {
		for (int i = 0, size = msges.size(); i < size; i++) {
			msges.get(i).handle = true;
		}

		for (int i = 0, size = handleMsges.size(); i < size; i++) {
			handleMsges.get(i).handle = true;
		}
	}

	/**
	 * After this, the next getInstance builds a new object with new lists.
	 */
	public void clean() {
		handleMsges.clear();
		msges.clear();
		instance = null;
	}
}
