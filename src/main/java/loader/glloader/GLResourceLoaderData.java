/*
 * Abstract loader description holding a key, bitmap config and async flag; subclasses build the
 * matching GLResourceLoader.
 */
package loader.glloader;

import android.graphics.Bitmap;

public abstract class GLResourceLoaderData {
	public String key;
	public Bitmap.Config rgbaConfig;
	public boolean isAsynLoader;
	public abstract GLResourceLoader createGLResourceLoader();
}
