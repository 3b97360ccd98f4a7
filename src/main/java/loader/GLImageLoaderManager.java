/*
 * Collects the images of one screen, reports what share of their textures has loaded, and recycles
 * them all at once. Every method locks the manager, so adding from one thread and polling progress
 * from another see the same list.
 */
package loader;

import com.qq.engine.graphics.image.Image;

import java.util.ArrayList;

/**
 * The images one screen (or resource set) loads: it tells how far their loading is and recycles
 * them all when the screen is cleaned.
 */
public class GLImageLoaderManager {
	private final ArrayList<Image> images = new ArrayList<Image>();

	public synchronized void add(Image img) {
		images.add(img);
	}

	/**
	 * The share of the images whose pixels have loaded, 0..1; 1 when there are none.
	 */
	public synchronized float getLoadProgress() {
		if (images.isEmpty()) {
			return 1f;
		}
		int done = 0;
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).getTexture().isLoaded()) {
				done++;
			}
		}
		// Example: 3 loaded textures out of 4 give 0.75.
		return done / (float) images.size();
	}

	/**
	 * Recycles every image added, once; the manager is empty afterwards.
	 */
	public synchronized void recycle() {
		for (int i = 0; i < images.size(); i++) {
			images.get(i).recycle();
		}
		// Clearing after recycling means a second recycle() does not touch the same images again.
		images.clear();
	}
}
