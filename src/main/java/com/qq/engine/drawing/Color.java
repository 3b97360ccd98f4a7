/*
 * Holds a mutable RGBA colour as four floats meant to lie in 0..1. set and mul change this
 * instance in place and return it, so calls chain. toIntBits clamps each component before packing,
 * so values pushed past 1 by multiplying still pack to 255.
 */
package com.qq.engine.drawing;

/**
 * A colour as red, green, blue and alpha components from 0 to 1. Graphics keeps its current tint
 * in one; multiplying by a node's colour tints what the node draws.
 */
public class Color {

	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1);
	public static final Color GREEN = new Color(0, 1, 0, 1);

	public float r;
	public float g;
	public float b;
	public float a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public Color set(Color color) {
		this.r = color.r;
		this.g = color.g;
		this.b = color.b;
		this.a = color.a;
		return this;
	}

	/**
	 * Multiplies each component by the same component of color.
	 */
	public Color mul(Color color) {
		this.r *= color.r;
		this.g *= color.g;
		this.b *= color.b;
		this.a *= color.a;
		return this;
	}

	/**
	 * Packs the colour as 0xAARRGGBB, so the low 24 bits are the 0xRRGGBB that text colours take.
	 */
	public int toIntBits() {
		return (toByte(a) << 24) | (toByte(r) << 16) | (toByte(g) << 8) | toByte(b);
	}

	private static int toByte(float component) {
		// Clamps to 0..1, then scales and rounds: 0.5 gives round(127.5) = 128, 1.2 gives 255 and
		// -0.1 gives 0.
		return Math.round(Math.max(0, Math.min(1, component)) * 255);
	}
}
