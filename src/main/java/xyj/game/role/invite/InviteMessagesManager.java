/*
 * Drives invitation popups each frame. It first lets InviteMessages update, then, when the bottom
 * box can take another item in direction 2, pops the first message that is neither handled nor
 * already shown, marking it handling so no message is popped twice.
 */
package xyj.game.role.invite;

import java.util.ArrayList;

import xyj.game.commonui.bottombox.BottomBoxView;

/**
 * 邀请信息弹出管理
 */
public class InviteMessagesManager {

	/**
	 * Holds the list reference taken when this manager is constructed.
	 */
	private ArrayList<InviteMessage> msges = InviteMessages.getInstance().msges;
	private BottomBoxView mBottomBoxView = BottomBoxView.getInstance();

	private byte direct = 2;

	public InviteMessagesManager() {
	}

	public void update(float dt) {
		InviteMessages.getInstance().update(dt);

		if (mBottomBoxView.isCanDoNext(direct) && msges.size() > 0) {
			InviteMessage msg = null;
			for (InviteMessage im : msges) {
				if (!im.handle && !im.handling) {
					msg = im;
					break;
				}
			}
			if (msg != null) {
				msg.handling = true;
				InviteMsgItem item = InviteMsgItem.create(msg);
				item.setDirect(direct);
				mBottomBoxView.addMsgItem(item);
			}
		}
	}
}
