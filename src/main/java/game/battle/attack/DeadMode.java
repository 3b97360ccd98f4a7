/*
 * Handles the flower and egg buttons offered in the dead state. Presses and releases on them count
 * only while enable is set. A release on a selected button hands TYPE_FLOWER or TYPE_EGG to
 * sendAction, which switches the buttons off. Drags are forwarded even while disabled, and init()
 * starts with the buttons off.
 */
package game.battle.attack;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.utils.TouchRect;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.utils.UIUtil;

public class DeadMode {
	private String STR_FLOWER = Strings.getString(BattleStrings.android_id_battle_actionflower);
	private String STR_EGG = Strings.getString(BattleStrings.android_id_battle_actionegg);

	public static final byte TYPE_FLOWER = 0;
	public static final byte TYPE_EGG = 1;

	private TouchRect trFlowers;
	private TouchRect trEggs;
	private boolean enable;

	public void init(int currentid) {
		enable = false;
	}

	public boolean pointerPressed(int x, int y) {
		// The egg button is checked before the flower button, so where both rectangles hold the
		// point, the egg button takes the press.
		if (enable && trEggs != null && trEggs.pointerPressed(x, y)) {
			SoundManager.getInstance().playEffect(SoundManager.ID_CLICK_NORMAL);
			return true;
		}

		if (enable && trFlowers != null && trFlowers.pointerPressed(x, y)) {
			SoundManager.getInstance().playEffect(SoundManager.ID_CLICK_NORMAL);
			return true;
		}
		return false;
	}

	public boolean pointerDragged(int x, int y) {
		if (trEggs != null && trEggs.pointerDragged(x, y)) {
			return true;
		}

		if (trFlowers != null && trFlowers.pointerDragged(x, y)) {
			return true;
		}
		return false;
	}

	/**
	 * This returns true whenever an enabled button takes the release, even if it was not selected
	 * and nothing is sent. The else-if chain lets at most one button fire per release.
	 */
	public boolean pointerReleased(int x, int y) {
		if (enable && trEggs != null && trEggs.pointerReleased(x, y)) {
			if (trEggs.isSelected()) {
				trEggs.setSelected(false);
				sendAction(TYPE_EGG);
			}
		} else if (enable && trFlowers != null && trFlowers.pointerReleased(x, y)) {
			if (trFlowers.isSelected()) {
				trFlowers.setSelected(false);
				sendAction(TYPE_FLOWER);
			}
		} else {
			return false;
		}
		return true;
	}

	// 选择动作（鲜花或鸡蛋）后关闭选择
	private void sendAction(byte action) {
		// enable is cleared only when a current player exists; without one the buttons stay
		// active.
		BattleFighter currentPlayer = BattleRoles.getInstance().getCurrentPlayer();
		if (currentPlayer != null) {
			enable = false;
			Debug.d("DeadAction.sendAction:action = ", action);
		}
	}

	public void paint(Graphics g) {
		if (trEggs != null) {
			if (!enable) {
				UIUtil.getGrayPaint();
			}
		}
	}

}
