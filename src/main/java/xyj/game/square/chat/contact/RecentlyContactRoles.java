/*
 * Keeps one shared, newest-first list of at most ten recent chat contacts; addRole ignores unnamed
 * roles and moves a repeat to the front, and clean empties the list and drops the singleton so
 * getInstance builds a new one.
 */
package xyj.game.square.chat.contact;

import java.util.ArrayList;

import xyj.data.chat.RecentRole;

public class RecentlyContactRoles {

	private static RecentlyContactRoles instance;
	private static final int MAX_SIZE = 10;

	public static RecentlyContactRoles getInstance() {
		if (instance == null) {
			instance = new RecentlyContactRoles();
		}
		return instance;
	}

	private RecentlyContactRoles() {
	}

	private ArrayList<RecentRole> roles = new ArrayList<RecentRole>();

	/** 添加一个最近联系的人 */
	public void addRole(RecentRole role) {

		if (role.name == null || role.name.length() == 0) {
			return;
		}

		boolean has = hasRole(role);
		if (has) {
			// Matching uses RecentRole.equals, so a repeat is moved rather than duplicated and the
			// size is unchanged.
			roles.remove(role);
		} else {
			if (roles.size() == MAX_SIZE) {
				// 如果>= 10个 在删除最后一个
				roles.remove(MAX_SIZE - 1);
			}
		}

		roles.add(0, role);

	}

	private boolean hasRole(RecentRole role) {
		return roles.contains(role);
	}

	public RecentRole getRole(int index) {
		return roles.get(index);
	}

	public int getCount() {
		return roles.size();
	}

	public void clean() {
		roles.clear();
		instance = null;
	}
}
