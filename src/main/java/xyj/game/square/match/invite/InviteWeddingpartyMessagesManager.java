/*
 * A per-frame driver that advances the shared invitation list. When the bottom box can take a
 * type-2 item, it shows the first message that is neither handled nor already shown. Setting
 * handling keeps each message from being shown twice, and at most one card is added per frame.
 */
package xyj.game.square.match.invite;

import java.util.ArrayList;

import xyj.game.commonui.bottombox.BottomBoxView;

public class InviteWeddingpartyMessagesManager {
	private ArrayList<InviteWeddingpartyMessage> msges;
	private BottomBoxView mBottomBoxView;

	public InviteWeddingpartyMessagesManager() {
		// Holds the list object of the instance current at construction time.
		this.msges = InviteWeddingPartyMessageList.getInstance().msges;
		this.mBottomBoxView = BottomBoxView.getInstance();
	}

	public void update(final float dt) {
		InviteWeddingPartyMessageList.getInstance().update(dt);
		if (this.mBottomBoxView.isCanDoNext(2) && this.msges.size() > 0) {
			InviteWeddingpartyMessage msg = null;
			for (InviteWeddingpartyMessage im : msges) {
				if (!im.handle && !im.handling) {
					msg = im;
					break;
				}
			}

			if (msg == null) {
				return;
			}

			msg.handling = true;
			this.mBottomBoxView.addMsgItem(InviteWeddingPartyMsgItem.create(msg));
		}
	}
}
