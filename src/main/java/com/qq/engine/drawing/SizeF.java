/*
 * A mutable float width and height. create(SizeF) makes a fresh copy and set(SizeF) copies into an
 * existing one, so neither keeps a link to the source.
 */
package com.qq.engine.drawing;

/**
 * A width and height in floats.
 */
public class SizeF {

	public float width;
	public float height;

	public SizeF() {
	}

	public SizeF(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static SizeF create(float width, float height) {
		return new SizeF(width, height);
	}

	/**
	 * A copy of size, so the caller's later changes do not reach the original.
	 */
	public static SizeF create(SizeF size) {
		return new SizeF(size.width, size.height);
	}

	public void set(SizeF size) {
		this.width = size.width;
		this.height = size.height;
	}
}
