/*
 * Lays out the VS row of battle fighters as touch areas and turns taps on them into selection
 * changes and a player info view. arrayRoles and arrayTouchs are parallel lists, so index i in one
 * always pairs with index i in the other.
 */
package game.battle.ui.draw;

import game.battle.BattleView;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.PlayerRole;
import game.battle.ui.msgUI.ViewPlayer;
import game.battle.utils.TouchRect;

import java.util.ArrayList;

import xyj.service.SoundManager;

public class PlayersVs {

	private BattleView battle;
	private ArrayList<BattleFighter> arrayRoles;
	private ArrayList<TouchRect> arrayTouchs;

	public PlayersVs(BattleView battle) {
		this.battle = battle;
		arrayRoles = new ArrayList<BattleFighter>();
		arrayTouchs = new ArrayList<TouchRect>();
		init();
	}

	/**
	 * Allies run leftward from center minus 161 in steps of 102, and enemies run rightward from
	 * center plus 57. Enemy steps are 149 in battle type 0 and 102 otherwise. With a center of
	 * 400, the allies sit at 239 and 137, and type-0 enemies sit at 457 and 606.
	 */
	public void init() {
		arrayRoles.clear();
		arrayTouchs.clear();

		final int selfw = 102;
		final int enemyw = BattleView.getBattleType() == 0 ? 149 : selfw;
		int selfoffx = battle.getGameCX() - 57 - 104;
		int enemyoffx = battle.getGameCX() + 57;

		BattleRoles roles = BattleRoles.getInstance();
		for (BattleFighter role : roles.getRoles()) {
			if (role.showVS()) {
				int dx;
				if (role.isEnemy()) {
					dx = enemyoffx;
					enemyoffx += enemyw;
				} else {
					dx = selfoffx;
					selfoffx -= selfw;
				}

				// Every showVS fighter takes up a slot, but only PlayerRole fighters get a 102 by
				// 55 touch area.
				if (role instanceof PlayerRole) {
					arrayRoles.add(role);
					TouchRect trect = new TouchRect(dx, 0, selfw, 55, 1.0f);
					arrayTouchs.add(trect);
				}
			}
		}
	}

	public boolean pointerPressed(int x, int y) {
		// The first hit wins: that fighter is marked selected, a click sound plays, and the event
		// is consumed.
		for (int i = 0; i < arrayRoles.size(); i++) {
			if (arrayTouchs.get(i).pointerPressed(x, y)) {
				arrayRoles.get(i).setVsSelected(true);
				SoundManager.getInstance().playEffect(SoundManager.ID_CLICK_NORMAL);
				return true;
			}
		}
		return false;
	}

	public boolean pointerReleased(int x, int y) {
		for (int i = 0; i < arrayRoles.size(); i++) {
			if (arrayTouchs.get(i).pointerReleased(x, y)) {
				arrayRoles.get(i).setVsSelected(arrayTouchs.get(i).isSelected());
				// 显示玩家信息
				if (arrayTouchs.get(i).isSelected()) {
					// The info view opens only if the touch area still counts as selected on
					// release.
					battle.show(new ViewPlayer(battle, arrayRoles.get(i)));
				}
				return true;
			}
		}
		return false;
	}

	public boolean pointerDragged(int x, int y) {
		for (int i = 0; i < arrayRoles.size(); i++) {
			if (arrayTouchs.get(i).pointerDragged(x, y)) {
				arrayRoles.get(i).setVsSelected(arrayTouchs.get(i).isSelected());
				return true;
			}
		}
		return false;
	}

}
