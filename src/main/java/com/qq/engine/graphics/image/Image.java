/*
 * Describes a drawable region of a Texture in image pixels and converts it to bitmap pixels
 * through texture.scale when drawing or sampling. Draws and pixel reads use the texture's bitmap
 * as it is at call time; while it is null they draw nothing or give 0. The counted flag decides
 * whether recycle releases a texture reference. It is set for images made by ImageCache and
 * retain(), cleared by the first recycle, and never set for the grey image.
 */
package com.qq.engine.graphics.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * An image to draw: a region of a Texture (the whole of it, or one frame of an atlas). Images made
 * by ImageCache and retain() each hold a reference on the texture that recycle() gives back;
 * frames cut from an ImagePacker live as long as their packer and recycle() leaves them alone.
 * Sizes are in image pixels.
 */
public class Image {
	/** Blend: drawn over what is there. */
	private static final int BLEND_NORMAL = 0;
	/** Blend: the image's alpha cuts away what is beneath (a hole). */
	private static final int BLEND_ERASE = 4;
	/** Blend: drawn only over what is already there (a mark on the ground). */
	private static final int BLEND_ATOP = 5;

	private final Texture texture;
	private final float x;
	private final float y;
	private final float width;
	private final float height;
	private boolean counted;
	private int blend = BLEND_NORMAL;
	/**
	 * Made on the first request and kept. It is not counted, so recycling it releases nothing, and
	 * recycling this image leaves the grey texture alone.
	 */
	private Image grayImage;

	Image(Texture texture, float x, float y, float width, float height, boolean counted) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.counted = counted;
	}

	public int getWidth() {
		// Rounds the float region size: a region 10.5 wide reports 11.
		return Math.round(width);
	}

	public int getHeight() {
		return Math.round(height);
	}

	public Texture getTexture() {
		return texture;
	}

	/**
	 * isLoadDone asks the texture each time, so there is nothing to look at again.
	 */
	public void checkLoadDone() {
	}

	/**
	 * Whether the pixels have loaded by now.
	 */
	public boolean isLoadDone() {
		return texture.isLoaded();
	}

	/**
	 * Another reference to the same pixels and region, with its own blend; recycle it on its own.
	 */
	public Image retain() {
		texture.retain();
		// The copy takes its own texture reference and the blend, but not the grey image, which it
		// builds again if asked.
		Image img = new Image(texture, x, y, width, height, true);
		img.blend = blend;
		return img;
	}

	/**
	 * Gives back this image's reference on the texture, once; the last one frees the pixels.
	 */
	public void recycle() {
		// Clearing counted first turns a second recycle into a no-op, so one image never releases
		// twice.
		if (counted) {
			counted = false;
			texture.release();
		}
	}

	/**
	 * The GL renderer freed its in-memory pixel copy here once the texture was on the GPU. On the
	 * Canvas the bitmap is the texture itself, so there is nothing to free and the image keeps
	 * drawing.
	 */
	public void recycleTexturePixels() {
	}

	/**
	 * BLEND_NORMAL, BLEND_ERASE or BLEND_ATOP; any other value draws as BLEND_NORMAL.
	 */
	public void setBlend(int blend) {
		this.blend = blend;
	}

	/**
	 * How the image is laid over what is already drawn.
	 */
	public PorterDuff.Mode getBlendMode() {
		switch (blend) {
		case BLEND_ERASE:
			return PorterDuff.Mode.DST_OUT;
		case BLEND_ATOP:
			return PorterDuff.Mode.SRC_ATOP;
		default:
			return PorterDuff.Mode.SRC_OVER;
		}
	}

	/**
	 * The same region in grey. Its pixels load in the background: check isLoadDone() on it.
	 */
	public Image getGrayImage() {
		if (grayImage == null) {
			grayImage = new Image(texture.getGray(), x, y, width, height, false);
		}
		return grayImage;
	}

	/**
	 * The ARGB pixel at (px, py) of this image; 0 when outside it or not loaded.
	 */
	public int getPixel(int px, int py) {
		Bitmap bm = texture.bitmap;
		// Bounds are checked in image pixels first, then again in bitmap pixels, since the scaled
		// position can still fall past the bitmap's edge.
		if (bm == null || px < 0 || py < 0 || px >= width || py >= height) {
			return 0;
		}
		float s = texture.scale;
		// For a region at x = 64 with scale 0.5, px 10 reads bitmap column (int) (74 * 0.5) = 37.
		int bx = (int) ((x + px) * s);
		int by = (int) ((y + py) * s);
		if (bx >= bm.getWidth() || by >= bm.getHeight()) {
			return 0;
		}
		return bm.getPixel(bx, by);
	}

	/**
	 * A row-major mask of the image, one byte a pixel: 1 where the pixel's alpha is above
	 * alphaLimit, else 0. For a 3x2 image, pixel (2,1) is at index 1*3+2.
	 */
	public byte[] readPixel(int alphaLimit) {
		int w = getWidth();
		int h = getHeight();
		// A zero-sized image gives an empty array.
		byte[] mask = new byte[w * h];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// The unsigned shift gives alpha as 0..255. With alphaLimit 0, any pixel with some
				// alpha is marked; unloaded pixels read 0 and stay unmarked.
				if ((getPixel(i, j) >>> 24) > alphaLimit) {
					mask[j * w + i] = 1;
				}
			}
		}
		return mask;
	}

	/**
	 * Draws the part (sx, sy, sw, sh) of this image, in image pixels, into dst; nothing while the
	 * pixels are not loaded.
	 */
	public void draw(Canvas canvas, float sx, float sy, float sw, float sh, RectF dst, Paint paint) {
		Bitmap bm = texture.bitmap;
		if (bm == null) {
			return;
		}
		float s = texture.scale;
		// For a region at x = 64 with sx = 10, sw = 20 and scale 0.5, the source columns run from
		// 37 to 47.
		Rect src = new Rect(Math.round((x + sx) * s), Math.round((y + sy) * s),
				Math.round((x + sx + sw) * s), Math.round((y + sy + sh) * s));
		canvas.drawBitmap(bm, src, dst, paint);
	}
}
