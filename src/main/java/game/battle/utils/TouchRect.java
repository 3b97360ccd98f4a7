/*
 * Tracks one touch target whose hit area is the drawn rectangle scaled about its centre.
 * pointerPressed() starts a press when it lands in that area, pointerDragged() keeps selected in
 * step with whether the finger is still inside, and pointerReleased() ends the press. Only the
 * enlarged area is used for hit tests.
 */
package game.battle.utils;

import com.qq.engine.drawing.Rectangle;

public class TouchRect {
	private Rectangle rect;
	private Rectangle touch;

	protected boolean pressed;
	protected boolean selected;

	public TouchRect(int x, int y, int w, int h, float touchAmplify) {
		this.rect = new Rectangle(x, y, w, h);

		int cx = x + w / 2;
		int cy = y + h / 2;

		// With x = 0, y = 0, w = 40, h = 20 and an amplify of 1.5, the centre is (20, 10) and the
		// touch area is (-10, -5, 60, 30); the int casts truncate.
		int nw = (int) (touchAmplify * w);
		int nh = (int) (touchAmplify * h);

		this.touch = new Rectangle(cx - nw / 2, cy - nh / 2, nw, nh);
	}

	public boolean pointerPressed(int x, int y) {
		boolean handled = true;

		if (Rectangle.isIn(x, y, this.touch)) {
			this.pressed = true;
			this.selected = true;
		} else {
			// A press outside the area leaves pressed and selected unchanged.
			handled = false;
		}
		return handled;
	}

	public boolean pointerDragged(int x, int y) {
		boolean handled = false;
		if (this.pressed) {
			this.selected = Rectangle.isIn(x, y, this.touch);
			handled = true;
		}
		return handled;
	}

	public boolean pointerReleased(int x, int y) {
		boolean handled = false;
		if (this.pressed) {
			// Release clears only pressed, so selected keeps the value set by the last press or
			// drag.
			this.pressed = false;
			handled = true;
		}
		return handled;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isPressed() {
		return this.pressed;
	}

	public Rectangle getRect() {
		return this.rect;
	}

	public void clear() {
		this.pressed = false;
		this.selected = false;
	}
}
