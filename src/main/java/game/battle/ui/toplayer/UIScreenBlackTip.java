/*
 * Darkens the screen and shows wrapped text as an overlay that never blocks and lasts 1500 ms from
 * construction.
 */
package game.battle.ui.toplayer;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.view.Screen;

import xyj.utils.GameUtils;
import xyj.utils.styles.Styles;

public class UIScreenBlackTip implements ITopUI {
	private Styles mt;
	private long time;

	public UIScreenBlackTip(String text) {
		StringBuffer sb = new StringBuffer();
		sb.append("/c");
		sb.append(text);
		mt = Styles.parse(sb.toString(), GFont
				.create(27),
				Screen.GAME_W - 200);
		// The timer starts at construction, not at the first draw. A tip held behind a blocking
		// overlay can therefore already be over when reached, and it is removed undrawn.
		time = System.currentTimeMillis();
	}

	@Override
	public boolean isOver() {
		return System.currentTimeMillis() - time > 1500;
	}

	@Override
	public void doing() {

	}

	@Override
	public void onDraw(Graphics g) {
		// The fill is darker than UIAttackHere's (alpha 0x66 against 0x55).
		g.fillRect(0, 0, Screen.GAME_W, Screen.GAME_H, 0x66, 0x000000);
		// The text is wrapped to GAME_W - 200 and drawn at x 100, which leaves a 100 px margin on
		// each side.
		mt.draw(g, 100, 200, GameUtils.LARGE_FONT_HEIGHT, 0xFFFFFF);
	}

	@Override
	public void clean() {

	}

	@Override
	public boolean isInterrupt() {
		return false;
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		return false;
	}

	@Override
	public void onTouchMoved(int x, int y) {
	}

	@Override
	public void onTouchEnded(int x, int y) {
	}
}
