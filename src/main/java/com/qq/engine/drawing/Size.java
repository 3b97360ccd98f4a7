/*
 * A mutable integer width and height; create does the same as the constructor.
 */
package com.qq.engine.drawing;

/**
 * An integer width and height.
 */
public class Size {

	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static Size create(int width, int height) {
		return new Size(width, height);
	}
}
