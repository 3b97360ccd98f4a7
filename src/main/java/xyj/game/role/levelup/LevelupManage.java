/*
 * Queues level-up popups and shows them one at a time through the game controller: add appends a
 * view, and each update pops the queue head once the shown popup is gone or reports isOver, but
 * only while canDo is true. clean empties the queue and drops the singleton.
 */
package xyj.game.role.levelup;

import java.util.ArrayList;

import xyj.game.GameController;
import xyj.window.Controller;

/**
 * 升级窗口管理
 */
public class LevelupManage {
	private static LevelupManage instance;

	public static LevelupManage getInstance() {
		if (instance == null) {
			instance = new LevelupManage();
		}
		return instance;
	}

	private LevelupManage() {
	}

	private ArrayList<LevelupView> levelups = new ArrayList<LevelupView>();
	private LevelupView currentLevelup;
	private boolean canDo = true;

	public void update() {
		if (levelups.size() > 0 && canDo) {
			if (currentLevelup == null || currentLevelup.isOver()) {
				currentLevelup = levelups.get(0);
				levelups.remove(0);
				Controller con = GameController.getInstance();
				if(con != null)
				con.show(currentLevelup);
			}
		} else {
			// Reached when the queue is empty or paused, so a finished popup is released instead
			// of being held until the next one arrives.
			if (currentLevelup != null && currentLevelup.isOver())
				currentLevelup = null;
		}
	}

	public void add(LevelupView lv) {
		levelups.add(lv);
	}

	public boolean isCanDo() {
		return canDo;
	}

	public void setCanDo(boolean canDo) {
		this.canDo = canDo;
	}

	public void clean() {
		levelups.clear();
		instance = null;
	}
}
