/*
 * Plain holder of text-rendering settings. init fills it, getKey turns it into a cache key, and
 * TextLoader reads the fields directly to size and draw the texture.
 */
package com.qq.engine.graphics.text;

/**
 * What a text texture shows: the text, its size, RGB colour and boldness, and an outline
 * (strokeStyle 0 for none, else the outline's width in pixels, in strokeColor).
 */
public class TextTextureData {
	public String text;
	public int size;
	public int color;
	public boolean bold;
	public int strokeColor;
	public byte strokeStyle;

	public void init(String text, int size, int color, boolean bold, int strokeColor, byte strokeStyle) {
		this.text = text;
		this.size = size;
		this.color = color;
		this.bold = bold;
		this.strokeColor = strokeColor;
		this.strokeStyle = strokeStyle;
	}

	/**
	 * A key naming all of the above, so equal text data share one texture.
	 */
	public String getKey() {
		// Colours are written in hex and the text comes last: size 20, colour 0xffffff, not bold,
		// stroke colour 0, style 0 and text "Hi" give "text:20:ffffff:false:0:0:Hi".
		return "text:" + size + ":" + Integer.toHexString(color) + ":" + bold + ":" + Integer.toHexString(strokeColor)
				+ ":" + strokeStyle + ":" + text;
	}
}
