/*
 * Holds one placed image piece as public fields that callers read and set directly.
 * translateRotate rewrites transRotate in place from the editor's index to the engine's code, so
 * it must run exactly once for each value loaded.
 */
package com.qq.engine.graphics.image;

import com.qq.engine.drawing.RectangleF;

/**
 * One placed piece of an image: the clip taken from the image, where it goes, its scale, its
 * rotation angle in degrees and its flip/rotate transform (transRotate, the engine's codes:
 * 0 none, 5 rotate 90, 3 rotate 180, 6 rotate 270, 2 mirror, 7 mirror rotate 90, 1 mirror
 * rotate 180, 4 mirror rotate 270).
 */
public class Module {
	/**
	 * Engine transform codes in the UI editor's order: none, rotate 90, 180, 270, then the same
	 * four mirrored.
	 */
	private static final short[] EDITOR_TRANS = { 0, 5, 3, 6, 2, 7, 1, 4 };

	public RectangleF clip;
	public int x;
	public int y;
	public float scaleX = 1f;
	public float scaleY = 1f;
	public short angle;
	public short transRotate;

	/**
	 * Turns a transform stored by the UI editor (0..7 in EDITOR_TRANS order) into the engine's
	 * code; a value outside 0..7 is left as it is.
	 */
	public void translateRotate() {
		if (transRotate >= 0 && transRotate < EDITOR_TRANS.length) {
			// Example: an editor value of 1 (rotate 90) becomes 5; a second call would turn that 5
			// into 7, a mirrored turn.
			transRotate = EDITOR_TRANS[transRotate];
		}
	}
}
