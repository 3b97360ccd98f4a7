/*
 * Lazily created singleton recording invited people; addInvitedRole keeps only the person's id in
 * a new InvitedRole, and nothing shown here sets its time field.
 */
package xyj.game.role.invite;

import java.util.ArrayList;

import xyj.data.citysuqare.PeopleVo;

/**
 * 被邀请者
 */
public class InvitedRoles {
	private static InvitedRoles instance;
	private ArrayList<InvitedRole> roles = new ArrayList<InvitedRole>();

	public static InvitedRoles getInstance() {
		if (instance == null) {
			instance = new InvitedRoles();
		}
		return instance;
	}

	private InvitedRoles() {
	}

	public void addInvitedRole(PeopleVo pv) {
		InvitedRole role = new InvitedRole();
		role.roleId = pv.id;
		roles.add(role);
	}

	class InvitedRole {
		public int roleId;
		public long time;
	}

}
