/*
 * Blends the node's colour channel by channel, from the colour it had at start to a target colour.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.drawing.Color;
import com.qq.engine.scene.NodeProperty;

/**
 * Changes the node's tint to a colour; a node without a tint starts from white.
 */
public class ColorTo extends IntervalAction {
	private Color to;
	private Color start;

	protected ColorTo(float duration, Color to) {
		super(duration);
		this.to = to;
	}

	public static ColorTo create(float duration, Color to) {
		return new ColorTo(duration, to);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		Color c = node.getColor();
		start = c == null ? new Color(1, 1, 1, 1) : new Color(c.r, c.g, c.b, c.a);
		// The node is given a new Color holding the start values, and update writes the blended
		// channels straight into the Color that getColor returns. This relies on getColor
		// returning that same object.
		node.setColor(new Color(start.r, start.g, start.b, start.a));
	}

	@Override
	public void update(float t) {
		Color c = target.getColor();
		// From white to (0, 0, 0, 1), t 0.5 gives r, g and b of 0.5, and alpha stays 1.
		c.r = start.r + (to.r - start.r) * t;
		c.g = start.g + (to.g - start.g) * t;
		c.b = start.b + (to.b - start.b) * t;
		c.a = start.a + (to.a - start.a) * t;
	}
}
