/*
 * Keeps one lazily created list of InviteItem entries that is shared by its callers. doing() is
 * polled to age each entry and drop the expired ones, and isExist looks an entry up by inviteId.
 */
package xyj.data.invite;

import java.util.ArrayList;

/**
 * 邀请组队列表
 *
 */
public class InvitePeopleList {
	
	public static InvitePeopleList getInstace() {
		if(instance == null) {
			instance = new InvitePeopleList();
		}
		return instance;
	}
	private static InvitePeopleList instance;
	
	private ArrayList<InviteItem> list;
	
	public InvitePeopleList() {
		list = new ArrayList<InviteItem>();
	}
	
	public void doing() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).doing();
			if(list.get(i).over) {
				// After a removal, the next entry moves into index i and the loop then steps past
				// it, so that entry is only checked on the next doing() call.
				list.remove(i);
			}
		}
	}
	
	public void add(InviteItem ii) {
		list.add(ii);
	}
	
	public void get(int i) {
		if(i>-1 && i<list.size()) {
			list.get(i);
		}
	}
	
	/**
	 * 是否已在邀请列表中
	 * @param inviteId
	 * @return
	 */
	public boolean isExist(int inviteId) {
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).inviteId == inviteId) {
				return true;
			}
		}
		return false;
	}
}
