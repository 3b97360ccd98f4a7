/*
 * Counts how many bottom-box items are showing on each side and decides whether a new one may
 * start. That decision uses the count and two flags: canAddNext, which is cleared while an item
 * slides in, and pause. It also owns three message managers and ticks them from update, which
 * BottomBoxView calls from its own update every frame.
 */
package xyj.game.commonui.bottombox;

import java.util.HashMap;

import xyj.game.role.invite.InviteMessagesManager;
import xyj.game.role.roletip.RoleTipManager;
import xyj.game.square.match.invite.InviteWeddingpartyMessagesManager;

public class BottomBoxManager {

	/**
	 * 向左方向
	 */
	public static final byte BOX_DIRECT_LEFT = 1;

	/**
	 * 向右方向
	 */
	public static final byte BOX_DIRECT_RIGHT = 2;

	private InviteMessagesManager inviteManager;
	private RoleTipManager roleTipManager;
	private InviteWeddingpartyMessagesManager inviteWeddingpartyMessagesManager;
	
	// 方向 -> 数量
	private HashMap<Integer, Integer> countCounts;
	private boolean canAddNext;
	private boolean pause;

	public BottomBoxManager() {
		inviteManager = new InviteMessagesManager();
		roleTipManager = new RoleTipManager();
		inviteWeddingpartyMessagesManager = new InviteWeddingpartyMessagesManager();
		countCounts = new HashMap<Integer, Integer>();
		canAddNext = true;
	}

	public void update(float dt) {
		inviteManager.update(dt);
		roleTipManager.update(dt);
		inviteWeddingpartyMessagesManager.update(dt);
	}

	/**
	 * 添加一个消息项目统计
	 * 
	 * @param direct
	 */
	public void add(int direct) {
		Integer count = countCounts.get(direct);
		if (count == null) {
			countCounts.put(direct, 1);
		} else {
			int num = count.intValue() + 1;
			countCounts.put(direct, num);
		}
	}

	/**
	 * 删除一个消息项目统计
	 * 
	 * @param direct
	 */
	public void remove(int direct) {
		Integer count = countCounts.get(direct);
		if (count == null) {
			// Counts never drop below zero: removing from a side with no entry or a count of 0
			// leaves 0.
			countCounts.put(direct, 0);
		} else {
			int num = count.intValue() - 1;
			if (num < 0) {
				num = 0;
			}
			countCounts.put(direct, num);
		}
	}

	/**
	 * 当前是否可以添加下一个
	 * 
	 * @param direct
	 * @return
	 */
	public boolean canAddNext(int direct) {
		int num = 0;
		Integer count = countCounts.get(direct);
		if (count == null) {
			// Asking about a side not yet seen also records it with a count of 0.
			countCounts.put(direct, 0);
		} else {
			num = count.intValue();
		}
		// A new item is allowed only with no slide-in running, no pause and fewer than two items
		// on that side; with two right-side items showing, the right side stays closed until one
		// of them calls removeItem.
		return canAddNext && !pause && num < 2;
	}

	public boolean isCanAddNext() {
		return canAddNext;
	}

	public void setCanAddNext(boolean canAddNext) {
		this.canAddNext = canAddNext;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

}
