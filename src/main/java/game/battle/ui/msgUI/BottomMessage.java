/*
 * Queues bottom-of-screen text messages and plays them one at a time. Only the head message
 * animates and draws, and it is removed once its fade-out ends.
 */
package game.battle.ui.msgUI;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.view.Screen;

import game.battle.utils.motion.StepMotion;

import java.util.ArrayList;

/**
 * 游戏底部文字
 */
public class BottomMessage {

	public class Message {
		public String msg;
		public int alpha;
		public int cx, ty;
		public StepMotion sm;
		public int step;

		public Message(String msg) {
			this.msg = msg;
			this.cx = Screen.HALF_SW;
			this.ty = Screen.GAME_H - 70;

			this.sm = new StepMotion(0, 0, 255, 255, 10);
		}

		/**
		 * Step 0 fades in from 0 to 255 and rises one pixel per tick. Step 1 runs a second motion
		 * as a hold, with alpha and position unchanged. Step 2 fades out to 0 while rising.
		 */
		public void doing() {
			if (step == 0) {
				sm.doing();
				alpha = sm.getX();
				ty -= 1;

				if (sm.isOver()) {
					sm = new StepMotion(255, 255, 0, 0, 10);
					step++;
				}
			} else if (step == 1) {
				sm.doing();

				if (sm.isOver()) {
					sm = new StepMotion(255, 255, 0, 0, 10);
					step++;
				}
			} else if (step == 2) {
				sm.doing();
				alpha = sm.getX();
				ty -= 1;
				if (sm.isOver()) {
					step++;
				}
			}
		}

		public boolean isOver() {
			return step > 2;
		}

		public void draw(Graphics g) {
			// Drawing the text in black at four diagonal offsets first gives the colored text on
			// top a one-pixel outline.
			g.setAlphaColor(alpha, 0);
			g.drawString(msg, cx - 1, ty - 1, 66);
			g.drawString(msg, cx + 1, ty + 1, 66);
			g.drawString(msg, cx - 1, ty + 1, 66);
			g.drawString(msg, cx + 1, ty - 1, 66);

			g.setAlphaColor(alpha, 0xeaff00);
			g.drawString(msg, cx, ty, 66);
		}
	}

	private static BottomMessage instance;

	public static BottomMessage getInstance() {
		if (instance == null) {
			instance = new BottomMessage();
		}
		return instance;
	}

	private ArrayList<Message> msgs;

	private BottomMessage() {
		msgs = new ArrayList<BottomMessage.Message>();
	}

	public void add(String msg) {
		Message mt = new Message(msg);
		msgs.add(mt);
	}

	public void clear() {
		msgs.clear();
	}

	/**
	 * Later messages wait untouched until the ones ahead of them are removed.
	 */
	public void doing() {
		if (msgs.size() > 0) {
			msgs.get(0).doing();
			if (msgs.get(0).isOver()) {
				msgs.remove(0);
			}
		}
	}

	public void draw(Graphics g) {
		if (msgs.size() > 0) {
			msgs.get(0).draw(g);
		}
	}
}
