/*
 * Turns a subclass's encoded image stream into texture data. readTextureSize decodes only the
 * header bounds, and createBitmap decodes the pixels in the chosen config. Both open a fresh
 * stream through createSource and close it afterwards. createGLResourceLoader returns the object
 * itself, so one object serves as both the data and the loader.
 */
package loader.glloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qq.engine.drawing.SizeF;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the pixels of one texture. A subclass names the source (createSource) and sets key, which
 * identifies the content so equal keys share one texture; it may override the size and the
 * bitmap for sources that are not an image stream. The loader is its own loader data.
 */
public abstract class GLResourceLoader extends GLResourceLoaderData {

	/**
	 * A new stream of the encoded image, or null when there is none.
	 */
	public abstract InputStream createSource();

	@Override
	public GLResourceLoader createGLResourceLoader() {
		return this;
	}

	/**
	 * The texture's size, read from the image header without decoding the pixels; 0 x 0 when
	 * there is no source.
	 */
	public SizeF readTextureSize() {
		InputStream is = createSource();
		if (is == null) {
			return SizeF.create(0, 0);
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight but returns no
		// bitmap.
		BitmapFactory.decodeStream(is, null, opt);
		close(is);
		// The bounds are -1 when the header cannot be read, so max clamps them to 0.
		return SizeF.create(Math.max(opt.outWidth, 0), Math.max(opt.outHeight, 0));
	}

	/**
	 * Decodes the source in rgbaConfig (ARGB_8888 when unset). Without a source the bitmap is a
	 * blank one of readTextureSize(), or null when that is empty; null also when decoding fails.
	 */
	public Bitmap createBitmap() {
		Bitmap.Config config = rgbaConfig != null ? rgbaConfig : Bitmap.Config.ARGB_8888;
		InputStream is = createSource();
		if (is == null) {
			// A subclass without a stream can report a size by overriding readTextureSize and then
			// gets a blank bitmap of that size. The default gives 0 x 0, and so null.
			SizeF size = readTextureSize();
			if (size.width < 1 || size.height < 1) {
				return null;
			}
			// The float size is truncated: a width of 10.7 becomes 10.
			return Bitmap.createBitmap((int) size.width, (int) size.height, config);
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = config;
		Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
		close(is);
		return bm;
	}

	private static void close(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			// The stream was read already; nothing is lost.
		}
	}
}
