/*
 * Serves named frames from one atlas image: getImage looks the name up in the ImagePackerData
 * table and builds a new Image on the atlas's own texture at that rectangle, so every frame shares
 * the atlas's pixels instead of copying them.
 */
package com.qq.engine.graphics.image;

import android.graphics.Rect;

/**
 * A texture atlas: one image and its frame table. getImage cuts a frame out by name.
 */
public class ImagePacker {
	private final Image source;
	private final ImagePackerData data;

	ImagePacker(Image source, ImagePackerData data) {
		this.source = source;
		this.data = data;
	}

	/**
	 * The named frame as an Image on the atlas's pixels, or null when this atlas has no such
	 * frame. The frame lives as long as the packer; retain() it to keep it longer.
	 */
	public Image getImage(String name) {
		// The lookup has no fallback, so the name must match a key of the .json exactly, extension
		// included ("name.png").
		Rect r = data.getFrame(name);
		if (r == null) {
			return null;
		}
		return new Image(source.getTexture(), r.left, r.top, r.width(), r.height(), false);
	}

	/**
	 * The whole atlas image.
	 */
	public Image getSourceImage() {
		return source;
	}

	public void recycle() {
		source.recycle();
	}
}
