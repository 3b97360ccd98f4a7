/*
 * One wedding-party invitation: its data, a countdown of about one step per second, and a handled
 * flag. Refusing or accepting works only once. Either sends the reply unless the invite came from
 * the player. Accepting also closes every other invitation and raises the handler's can-join
 * flags.
 */
package xyj.game.square.match.invite;

import xyj.data.match.InviteWeddingPartyMsgVo;
import xyj.net.handler.HandlerManage;

public class InviteWeddingpartyMessage {

	public static final byte LONG_TIME = 25;

	public static final byte SHORT_TIME = 15;

	public boolean handling;

	public boolean handle;

	public int countDown;

	private long lastUpdateTime;

	public InviteWeddingPartyMsgVo inviteMsgVo;

	public InviteWeddingpartyMessage(InviteWeddingPartyMsgVo inviteMsgVo) {
		this.inviteMsgVo = inviteMsgVo;
		this.countDown = SHORT_TIME;
	}

	public void update(final float dt) {
		// Once countDown has reached -1, the message stops ticking.
		if (this.countDown < 0) {
			return;
		}

		// lastUpdateTime starts at 0, so the first update ticks at once. From 15, the 16th tick
		// finds 0, refuses with a timeout and leaves -1.
		if (System.currentTimeMillis() - this.lastUpdateTime > 1000) {
			this.lastUpdateTime = System.currentTimeMillis();
			if (this.countDown == 0) {
				this.refuseInvite(true);
			}
			this.countDown--;
		}
	}

	public void refuseInvite(boolean timeOut) {
		if (handle) return;
		handle = true;
		if (!inviteMsgVo.isMySelf) {
			// Reply codes: 0 accepts, 1 refuses, 2 is a timed-out refusal.
			HandlerManage.getWeddingHandler().reqAgreeOrRefuseToJoyParty(
						(byte) (timeOut ? 2 : 1), inviteMsgVo.senderId);
		}
	}

	public void refuseInvite() {
		refuseInvite(false);
	}

	public void acceptInvite() {
		if (handle) return;
		handle = true;
		if (!inviteMsgVo.isMySelf) {
			HandlerManage.getWeddingHandler().reqAgreeOrRefuseToJoyParty((byte) 0, inviteMsgVo.senderId);
		}
		// handle is already true for this message, so handleAll refuses only the others.
		InviteWeddingPartyMessageList.getInstance().handleAll();
		HandlerManage.getWeddingHandler().weddingCanJoyPartyIsMySelf = inviteMsgVo.isMySelf;
		HandlerManage.getWeddingHandler().weddingCanJoyPartyEnable = true;
	}
}
