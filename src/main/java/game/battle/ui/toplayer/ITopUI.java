/*
 * Contract for overlay effects that UIEffets steps each frame, draws, cleans once over, and passes
 * touch events to.
 */
package game.battle.ui.toplayer;

import com.qq.engine.graphics.Graphics;

public interface ITopUI {
	boolean isOver();

	void doing();

	void onDraw(Graphics g);

	void clean();

	/**是否拦截点击事件*/
	boolean isInterrupt();

	boolean onTouchBegan(int x, int y);

	void onTouchMoved(int x, int y);

	void onTouchEnded(int x, int y);
}
