/*
 * Every change that can alter the text's size (text, size, bold) calls measure, which sets the
 * content size to the font's string width by its line height; colour and stroke changes do not.
 * draw sets the font's size and boldness on the graphics and draws at the node's origin under its
 * world matrix. It then resets the text to non-bold medium size and restores the matrix. create
 * sets font before setText because measuring reads it.
 */
package com.qq.engine.scene;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;

/**
 * A line of text in a GFont, optionally outlined, anchored at its centre unless set otherwise. Its
 * content size is the size of the text.
 */
public class TextLable extends Node {
	protected String text;
	protected GFont font;
	protected boolean stroke;
	protected int strokeColor;
	/** Whether the renderer may build the text in the background. */
	protected boolean isAsyn = true;

	public TextLable() {
		setAnchorPoint(0.5f, 0.5f);
	}

	public static TextLable create(String text) {
		return create(text, GFont.getDefaultFont());
	}

	public static TextLable create(String text, int color) {
		return create(text, GFont.create(GFont.SIZE_MEDIUM, color));
	}

	public static TextLable create(String text, GFont font) {
		return create(text, font, true);
	}

	public static TextLable create(String text, GFont font, boolean isAsyn) {
		TextLable tl = new TextLable();
		tl.init();
		tl.font = font;
		tl.isAsyn = isAsyn;
		tl.setText(text);
		return tl;
	}

	public void setText(String text) {
		// Null becomes the empty string, so measure and draw never see null; an empty line draws
		// nothing.
		this.text = text == null ? "" : text;
		measure();
	}

	public String getText() {
		return text;
	}

	public GFont getFont() {
		return font;
	}

	public void setTextSize(int size) {
		font.setSize(size);
		measure();
	}

	public void setTextColor(int color) {
		font.setColor(color);
	}

	public void setBold(boolean bold) {
		font.setBold(bold);
		measure();
	}

	public void setStroke(boolean stroke) {
		this.stroke = stroke;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setAsyn(boolean isAsyn) {
		this.isAsyn = isAsyn;
	}

	private void measure() {
		setContentSize(font.stringWidth(text), font.lineHeight());
	}

	@Override
	public void draw(Graphics g) {
		if (text.length() == 0) {
			return;
		}
		pushMatrix(g.matrix);
		g.matrix.set(worldMatrix);
		if (color != null) {
			g.color.mul(color);
		}
		g.setTextSize(font.getSize());
		g.setTextBold(font.isBold());
		int rgb = font.getColor();
		if (stroke) {
			// The text's top-left is drawn at the node's origin. The outlined call uses stroke
			// width 1 and is given neither isGray nor isAsyn.
			g.drawStrokeString(text, 0, 0, rgb, strokeColor, (byte) 1, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawString(text, 0, 0, rgb, Graphics.LEFT | Graphics.TOP, isGray, isAsyn);
		}
		// The graphics text state is reset to non-bold medium size for whatever is drawn next,
		// regardless of what it was before.
		g.setTextBold(false);
		g.setTextSizeMedium();
		popMatrix(g.matrix);
	}
}
