/*
 * Backs Images with one Bitmap that load decodes lazily, that is counted through retain and
 * release, and that free recycles when the count runs out. A grey copy is a second Texture whose
 * source is this one: it loads by loading the source first and then desaturating the source's
 * bitmap, and it is freed together with its source. Width and height come from the loader before
 * any decode, so sizes are known while the pixels are still pending.
 */
package com.qq.engine.graphics.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.utils.Debug;

import javax.microedition.khronos.opengles.GL10;

import loader.glloader.GLAsyncResourceLoaderHelper;
import loader.glloader.GLResource;
import loader.glloader.GLResourceLoader;

/**
 * The pixels behind one or more Images: a Bitmap loaded by a GLResourceLoader (or made grey from
 * another texture), shared by every Image on it and freed when the last counted Image is recycled.
 * Its size is known before the pixels load; scale is bitmap pixels per image pixel.
 */
public class Texture implements GLResource {
	/** Bitmap pixels per image pixel (1 unless the decoded bitmap differs from the stated size). */
	public float scale = 1f;

	final String key;
	float width;
	float height;
	volatile Bitmap bitmap;
	private volatile boolean loaded;

	private final GLResourceLoader loader;
	private final Texture source;
	private Texture gray;
	/**
	 * Starts at 1 because the creator holds the first reference; each retain adds one and each
	 * release takes one away.
	 */
	private int refCount = 1;

	Texture(GLResourceLoader loader) {
		this.loader = loader;
		this.source = null;
		this.key = loader.key;
		SizeF size = loader.readTextureSize();
		width = size.width;
		height = size.height;
	}

	private Texture(Texture source) {
		this.loader = null;
		this.source = source;
		this.key = null;
		width = source.width;
		height = source.height;
	}

	/**
	 * Decodes the pixels, once. A grey texture loads its source first if that has not loaded yet.
	 * A source that gives no pixels still ends the load (the image then draws nothing), so a
	 * screen waiting on its images does not wait forever.
	 */
	@Override
	public synchronized void load(GL10 gl) {
		if (loaded) {
			return;
		}
		Bitmap bm;
		if (source != null) {
			source.load(gl);
			bm = toGray(source.bitmap);
		} else {
			bm = loader.createBitmap();
		}
		if (bm != null) {
			// A loader that reported no usable size (below 1) takes the decoded bitmap's size
			// instead, which makes scale exactly 1.
			if (width < 1 || height < 1) {
				width = bm.getWidth();
				height = bm.getHeight();
			}
			// Example: a stated width of 100 with a decoded bitmap 200 pixels wide gives a scale
			// of 2.
			scale = bm.getWidth() / width;
		} else {
			Debug.e("Texture.load: no pixels for ", key);
		}
		bitmap = bm;
		loaded = true;
	}

	/**
	 * Builds the pixels again, as after a lost drawing context.
	 */
	@Override
	public synchronized void reLoad(GL10 gl) {
		// Clearing loaded first makes load decode again instead of returning early. Both methods
		// hold the same lock, so no other load or reLoad can run between the two steps.
		loaded = false;
		load(gl);
	}

	/**
	 * Whether the load has run (and the texture is not freed).
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * The grey copy of this texture, made once and queued to load in the background.
	 */
	synchronized Texture getGray() {
		if (gray == null) {
			gray = new Texture(this);
			GLAsyncResourceLoaderHelper.getInstance().add(gray);
		}
		return gray;
	}

	void retain() {
		synchronized (this) {
			refCount++;
		}
	}

	/**
	 * Drops one reference; the last one frees the pixels (and the grey copy) and takes the
	 * texture out of the cache and the load queue.
	 */
	void release() {
		synchronized (this) {
			if (--refCount > 0) {
				return;
			}
		}
		ImageCache.remove(this);
		free();
	}

	private void free() {
		GLAsyncResourceLoaderHelper.getInstance().remove(this);
		// The field is cleared before the bitmap is recycled, so a later reader finds null instead
		// of a recycled bitmap.
		Bitmap bm = bitmap;
		bitmap = null;
		loaded = false;
		if (bm != null) {
			bm.recycle();
		}
		if (gray != null) {
			gray.free();
		}
	}

	private static Bitmap toGray(Bitmap src) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		// The copy is a new ARGB_8888 bitmap of the source's size. A colour matrix with saturation
		// 0 removes the colour, and alpha passes through unchanged.
		Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(bm).drawBitmap(src, 0, 0, paint);
		return bm;
	}
}
