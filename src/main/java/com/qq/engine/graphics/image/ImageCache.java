/*
 * Shares Textures by loader key in a static map guarded by its own lock. obtain either adds a
 * reference to an existing texture, or builds, registers and starts loading a new one; remove()
 * takes a texture out of the map. Each Image made here owns the one reference obtain took for it,
 * so every createImage must be matched by a recycle. Loaders with a null or empty key always get a
 * new, unshared texture.
 */
package com.qq.engine.graphics.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qq.engine.GameDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import loader.GLImageLoaderManager;
import loader.glloader.GLAsyncResourceLoaderHelper;
import loader.glloader.GLResourceLoader;

import xyj.resource.loader.WHLoader;

/**
 * Makes Images and ImagePackers from loaders and shares the textures: loaders with the same
 * non-empty key get the same texture, which lives until every Image made on it is recycled.
 */
public class ImageCache {
	/** Density of the drawables the game was packaged with, set by ImagesUtil.initDensity(). */
	public static int density;

	private static final HashMap<String, Texture> textures = new HashMap<String, Texture>();

	/**
	 * An image of the loader's pixels, added to loaderManager (when not null) to be recycled with
	 * it. A loader marked isAsynLoader loads on a later frame through GLAsyncResourceLoaderHelper;
	 * any other loads now. Null when the loader gives no image (a file that is not stored, e.g.
	 * not yet downloaded).
	 */
	public static Image createImage(GLImageLoaderManager loaderManager, GLResourceLoader loader) {
		Texture texture = obtain(loader);
		if (texture == null) {
			return null;
		}
		// The image covers the whole texture, from (0, 0) to its width and height.
		Image img = new Image(texture, 0, 0, texture.width, texture.height, true);
		if (loaderManager != null) {
			loaderManager.add(img);
		}
		return img;
	}

	/**
	 * A blank, transparent image of the given size under the given key.
	 */
	public static Image createImage(GLImageLoaderManager loaderManager, String key, int width, int height) {
		WHLoader loader = new WHLoader(width, height);
		loader.key = key;
		return createImage(loaderManager, loader);
	}

	/**
	 * An atlas: the loader's image and the frame table read from json (shared by the loader's key);
	 * null when json is null (the atlas is not stored, e.g. its .json not yet downloaded).
	 */
	public static ImagePacker createImagePacker(GLImageLoaderManager loaderManager, GLResourceLoader loader,
			InputStream json) {
		if (json == null) {
			return null;
		}
		Image img = createImage(loaderManager, loader);
		if (img == null) {
			return null;
		}
		return new ImagePacker(img, ImagePackerData.create(loader.key, json));
	}

	/**
	 * Decodes a drawable resource of the running activity in the given config.
	 */
	public static Bitmap createBitmap(int resId, Bitmap.Config config) throws IOException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		if (config != null) {
			opt.inPreferredConfig = config;
		}
		Bitmap bm = BitmapFactory.decodeResource(GameDriver.ANDROID_ACTIVITY.getResources(), resId, opt);
		if (bm == null) {
			// A resource that cannot be decoded becomes an IOException rather than a null return.
			throw new IOException("drawable " + resId + " can not be decoded");
		}
		return bm;
	}

	private static Texture obtain(GLResourceLoader loader) {
		String key = loader.key;
		boolean shared = key != null && key.length() > 0;
		synchronized (textures) {
			// A shared hit only adds a reference; the loader passed in is not consulted, so it
			// need not be the one that built the texture.
			Texture texture = shared ? textures.get(key) : null;
			if (texture != null) {
				texture.retain();
				return texture;
			}
			texture = new Texture(loader);
			// A texture with no size gives null and is never registered or loaded.
			if (texture.width < 1 || texture.height < 1) {
				return null;
			}
			// Registered before loading starts, so a second request for the key during an
			// asynchronous load gets this texture rather than a second copy.
			if (shared) {
				textures.put(key, texture);
			}
			if (loader.isAsynLoader) {
				GLAsyncResourceLoaderHelper.getInstance().add(texture);
			} else {
				texture.load(null);
			}
			return texture;
		}
	}

	static void remove(Texture texture) {
		if (texture.key != null) {
			synchronized (textures) {
				// Removes only when the map still holds this very texture, so a newer texture
				// under the same key stays in place.
				if (textures.get(texture.key) == texture) {
					textures.remove(texture.key);
				}
			}
		}
	}
}
