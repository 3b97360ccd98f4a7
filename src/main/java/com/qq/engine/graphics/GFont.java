/*
 * Describes text by size, RGB colour and boldness, and measures text through an Android Paint that
 * is rebuilt whenever the size changes. The factories set the colour and then call setSize, which
 * builds the Paint, so setBold, lineHeight and the width methods find a Paint in place. A GFont
 * made with new directly has no Paint until setSize is called.
 */
package com.qq.engine.graphics;

import android.graphics.Paint;

/**
 * A text style: size in game pixels, RGB colour and boldness, and the measures of text drawn in
 * it.
 */
public class GFont {
	/** Size of the default font, the same as Graphics.setTextSizeMedium(). */
	public static final int SIZE_MEDIUM = 25;

	private int size;
	private int color;
	private boolean bold;
	private Paint paint;

	/**
	 * Default font: medium size, white.
	 */
	public static GFont getDefaultFont() {
		return create(SIZE_MEDIUM, 0xffffff);
	}

	/**
	 * A white font of the given size.
	 */
	public static GFont create(int size) {
		return create(size, 0xffffff);
	}

	public static GFont create(int size, int color) {
		GFont font = new GFont();
		font.color = color;
		font.setSize(size);
		return font;
	}

	/**
	 * A copy of the font, so changing the copy leaves the original as it is.
	 */
	public static GFont create(GFont font) {
		GFont copy = create(font.size, font.color);
		copy.setBold(font.bold);
		return copy;
	}

	/**
	 * A Paint set up for text of this size and boldness, shared by the fonts and the text loader.
	 */
	public static Paint createPaint(int size, boolean bold) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setFakeBoldText(bold);
		return paint;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
		// createPaint is given the current boldness, so calling setSize after setBold keeps the
		// text bold.
		paint = createPaint(size, bold);
	}

	/**
	 * The RGB colour, without alpha.
	 */
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Text takes the alpha of the node that draws it (Node.visit), so the font keeps none.
	 */
	public void setAlpha(int alpha) {
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		paint.setFakeBoldText(bold);
	}

	/**
	 * Height of one line, from the highest ascent to the lowest descent.
	 */
	public int lineHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	public int stringWidth(String str) {
		// Rounds the measured width up so that a box sized by it never cuts the text: 40.2 gives
		// 41.
		return (int) Math.ceil(paint.measureText(str));
	}

	public int charWidth(char c) {
		return (int) Math.ceil(paint.measureText(String.valueOf(c)));
	}
}
