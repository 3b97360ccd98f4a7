/*
 * Activity opened for a chosen battle player; it keeps neither constructor argument, draws
 * nothing, and leaves touch-begin to Activity.
 */
package game.battle.ui.msgUI;

import com.qq.engine.graphics.Graphics;

import game.battle.BattleView;
import game.battle.fighter.BattleFighter;

import xyj.window.Activity;

public class ViewPlayer extends Activity {

	public ViewPlayer(BattleView battle, BattleFighter role) {
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		return super.onTouchBegan(x, y);
	}

	@Override
	public void onTouchEnded(int x, int y) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onTouchMoved(int x, int y) {
	}

	@Override
	public void draw(Graphics g) {
	}

}
