/*
 * A lazily created, shared holder of pending wedding-party invitations and their handled copies.
 * update drops handled messages, counts down the rest, and lowers the handler's propose-notice
 * flag when its option is 3. handleAll closes every open invitation. clean empties both lists and
 * drops the instance, so the next getInstance starts fresh.
 */
package xyj.game.square.match.invite;

import java.util.ArrayList;

import xyj.net.handler.HandlerManage;
import xyj.net.handler.WeddingHandler;

public class InviteWeddingPartyMessageList {

	public static final byte MAX_HANDLE_COUNT = 2;

	public ArrayList<InviteWeddingpartyMessage> msges;

	public ArrayList<InviteWeddingpartyMessage> handleMsges;
	
	public static InviteWeddingPartyMessageList instance;
	
	public static InviteWeddingPartyMessageList getInstance(){
		if (instance == null) {
			instance = new InviteWeddingPartyMessageList();
		}
		
		return instance;
	}
	
	private InviteWeddingPartyMessageList() {
		this.msges = new ArrayList<InviteWeddingpartyMessage>();
		this.handleMsges = new ArrayList<InviteWeddingpartyMessage>();
	}

	public void addMsg(InviteWeddingpartyMessage msg) {
		this.msges.add(msg);
	}

	public void update(final float dt) {
		for (int i = 0; i < msges.size(); i++) {
			InviteWeddingpartyMessage msg = this.msges.get(i);
			// Handled messages leave the list here; each message still open gets a countdown tick.
			if (msg.handle) {
				msges.remove(msg);
			} else {
				msg.update(dt);
			}
		}

		WeddingHandler wh = HandlerManage.getWeddingHandler();
		if (wh.matchProposeNoticeEnable) {
			byte option = wh.matchProposeNoticeOption;
			if (option == 3) {
				wh.matchProposeNoticeEnable = false;
			}
		}
	}

	public void handleAll() {
		int i = 0;
		for (int len = this.msges.size(); i < len; ++i) {
			if (!this.msges.get(i).handle) {
				// Refused as a plain refusal, not a timeout. handle is then set true, so a later
				// refuse or accept on the same message does nothing.
				this.msges.get(i).refuseInvite(false);
				this.msges.get(i).handle = true;
			}
		}

		i = 0;
		for (int len = this.handleMsges.size(); i < len; ++i) {
			this.handleMsges.get(i).handle = true;
		}
	}

	public void clean() {
		this.handleMsges.clear();
		this.msges.clear();
		// A manager built earlier keeps its reference to the old, now empty list.
		instance = null;
	}
}
