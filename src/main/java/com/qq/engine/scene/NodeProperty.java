/*
 * Holds the state that actions change on a node. The position, scale and rotation setters all end
 * by setting changeTrans, so whatever computes the transform knows it must be redone. The alpha,
 * colour and visibility setters leave that flag untouched. The single-axis setters route through
 * the two-axis ones, so the flag is set in one place.
 */
package com.qq.engine.scene;

import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.PointF;

/**
 * The properties of a node that actions change: position, scale, rotation, alpha, colour and
 * visibility. A change of position, scale or rotation marks the transform for recomputing.
 */
public class NodeProperty {
	/**
	 * getPosition returns this same object, so writing its x or y through that reference does not
	 * set changeTrans; only the setters do.
	 */
	protected PointF position = new PointF();
	/**
	 * 1 on each axis is the unscaled size; setScaleX keeps scaleY as it is.
	 */
	protected float scaleX = 1f;
	protected float scaleY = 1f;
	/** Degrees, clockwise. */
	protected float rotation;
	/** 0 (transparent) to 255 (opaque); it multiplies the node and its children when drawn. */
	protected int alpha = 255;
	/** Tint of the node and its children; null draws in the parent's colour. */
	protected Color color;
	protected boolean visible = true;
	/** The own transform changed since it was last computed. */
	protected boolean changeTrans = true;

	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;
		changeTrans = true;
	}

	public void setPosition(PointF p) {
		setPosition(p.x, p.y);
	}

	public PointF getPosition() {
		return position;
	}

	public float getPositionX() {
		return position.x;
	}

	public float getPositionY() {
		return position.y;
	}

	public void setPositionX(float x) {
		setPosition(x, position.y);
	}

	public void setPositionY(float y) {
		setPosition(position.x, y);
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
		changeTrans = true;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleX(float sx) {
		setScale(sx, scaleY);
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
		changeTrans = true;
	}

	public float getRotation() {
		return rotation;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
