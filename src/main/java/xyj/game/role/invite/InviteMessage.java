/*
 * Holds one received invitation and a countdown in seconds. update lowers countDown each time more
 * than 1000 ms have passed and refuses the invite as timed out when it reaches zero. refuseInvite
 * and acceptInvite send the reply through the room handler at most once, guarded by handle, and
 * the message lists and the popup item also read handle to drop the message. Accepting also marks
 * every other pending invitation handled through InviteMessages.handleAll.
 */
package xyj.game.role.invite;

import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.utils.Debug;

import xyj.data.invite.InviteMsgVo;
import xyj.net.handler.HandlerManage;

/**
 * 邀请信息
 */
public class InviteMessage implements IUpdateCallback {
	/**
	 * Countdown used by the one-argument constructor, counted down by roughly one per second in
	 * update.
	 */
	public static final byte SHORT_TIME = 25;
	public static final byte LONG_TIME = 20;

	public InviteMsgVo inviteMsgVo;
	public String inviteMsg;
	public int countDown;
	private long lastUpdateTime;
	/**
	 * handle means a reply was sent or the message was superseded; handling means a popup is
	 * already showing it.
	 */
	public boolean handle;
	public boolean handling;

	public InviteMessage(InviteMsgVo inviteMsgVo) {
		this.inviteMsgVo = inviteMsgVo;
		countDown = SHORT_TIME;
	}

	public InviteMessage(InviteMsgVo inviteMsgVo, int time) {
		this(inviteMsgVo);
		this.countDown = time;
	}

	public void update(float dt) {
		if (countDown > 0) {
			if (System.currentTimeMillis() - lastUpdateTime > 1000) {
				lastUpdateTime = System.currentTimeMillis();
				countDown--;
				if (countDown == 0) {
					refuseInvite(true);
				}
			}
		}
	}

	public void refuseInvite(boolean timeOut) {
		if (!handle) {
			handle = true;

			// The reply code is 2 for a timeout and 1 for a manual refusal, while acceptInvite
			// sends 0.
			HandlerManage.getRoomHandler().resInvitedEnable = false;
			HandlerManage.getRoomHandler().reqGroupInviteBack(
					inviteMsgVo.senderId,
					inviteMsgVo.roomId,
					timeOut ? (byte) 2 : (byte) 1);
		}
	}

	public void refuseInvite() {
		this.refuseInvite(false);
	}

	public void acceptInvite() {
		if (!handle) {
			handle = true;

			Debug.i("InviteMessage.接受邀请");
			HandlerManage.getRoomHandler().resInvitedEnable = false;
			HandlerManage.getRoomHandler().reqGroupInviteBack(
					inviteMsgVo.senderId, inviteMsgVo.roomId,
					(byte) 0);

			InviteMessages.getInstance().handleAll();
		}
	}

	/**
	 * When run as an update callback, refuses as timed out whatever countDown holds.
	 */
	@Override
	public void updateCallback(float dt) {
		refuseInvite(true);
	}
}
