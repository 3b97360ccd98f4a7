/*
 * A plain pair holding the given image and region references, which Sprite.create(SpriteFrame)
 * reads to set up a sprite.
 */
package com.qq.engine.scene;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;

/**
 * A region of an image that a sprite shows.
 */
public class SpriteFrame {
	public Image image;
	/** The region in image pixels. */
	public RectangleF rect;

	public static SpriteFrame create(Image image, RectangleF rect) {
		SpriteFrame frame = new SpriteFrame();
		frame.image = image;
		frame.rect = rect;
		return frame;
	}
}
