/*
 * Shows a text box centred on screen and reveals its text step by step, then finishes after a
 * timed pause. The constructor sizes the box to the text and stops task processing; clean() turns
 * task processing back on, so clean() must run after every instance to release the tasks. Each
 * doing() call moves one step: it records the start time, then reveals one more unit of text per
 * call, then waits until the delay has passed.
 */
package game.battle.ui.toplayer;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.task.Tasks;

import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;

public class UISpeakAside implements ITopUI {

	private boolean over;
	private int step;

	/**
	 * Set on the first doing() call; the final wait is measured from here, so the time spent
	 * revealing text counts toward the delay.
	 */
	private long time;
	private int minWidth = 400;
	private int minHeight = 100;

	private int delay;

	private MultiTextLable mtLable;
	private int charTotalCount;
	private int charCount;
	private BoxesLable boxbg;

	public UISpeakAside(String content, int delay) {
		this.delay = delay;
		Tasks.getInstance().setCanDo(false);

		this.mtLable = MultiTextLable.create(content, 2, minWidth,
				GFont.create(27, 15851929));
		this.mtLable.onEnter();
		this.mtLable.setDrawType((byte) 1);
		// The total comes from the label's line count, and that count is what the reveal step
		// counts up to.
		this.charTotalCount = this.mtLable.getLinesCount();
		this.charCount = 0;

		// The box is at least minHeight tall, and taller when the text needs it.
		float h = minHeight;
		if (this.mtLable.getHeight() > h) {
			h = this.mtLable.getHeight();
		}

		// The box is 18 larger than the text area in each dimension, which leaves a 9-pixel margin
		// around the label placed at (9, 9).
		this.boxbg = BoxesLable.create(BattleRes.imgBox06, new RectangleF(
				Screen.HALF_SW, Screen.HALF_SH, minWidth + 18, h + 18));
		this.boxbg.onEnter();
		// centred on the screen
		this.boxbg.setAnchor(96);
		this.mtLable.setPosition(9, 9);
		this.boxbg.addChild(this.mtLable);
	}

	@Override
	public boolean isOver() {
		return this.over;
	}

	@Override
	public void doing() {
		if (this.step == 0) {
			this.time = System.currentTimeMillis();
			this.step++;

		} else if (this.step == 1) {
			// With a total of 3, the calls set 0, 1, 2 and 3, so step 1 takes total + 1 calls
			// before moving on.
			this.mtLable.setDrawCharCount(this.charCount);
			if ((this.charCount + 1) <= this.charTotalCount) {
				this.charCount++;
			} else {
				this.step++;
			}
		} else if (this.step == 2) {
			// The delay is in milliseconds with a 1000 ms margin added: a delay of 2000 ends after
			// more than 3000 ms from the first doing() call.
			if (System.currentTimeMillis() - this.time > this.delay + 1000) {
				this.over = true;
				this.step++;
			}
		}
		// Logs on every call, including calls made after the box has finished.
		Debug.d("SpeakAside" + "....doing = " + this.step);

	}

	@Override
	public void onDraw(Graphics g) {
		this.boxbg.visit(g);
	}

	@Override
	public void clean() {
		Tasks.getInstance().setCanDo(true);
		this.boxbg.onExit();
		this.boxbg.clean();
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
