/*
 * Loader for an Android drawable resource id. It returns no stream; instead it reads the size by
 * decoding bounds only, and builds the bitmap through ImageCache. Its key is drawable_ followed by
 * the resource's full name.
 */
package xyj.resource.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qq.engine.GameDriver;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.image.ImageCache;
import com.qq.engine.utils.Debug;

import java.io.IOException;
import java.io.InputStream;

import loader.glloader.GLResourceLoader;

public class DrawableLoader extends GLResourceLoader {
	private int resId;
	public DrawableLoader(int resId){
		this.resId = resId;
		this.key = "drawable_"+GameDriver.ANDROID_ACTIVITY.getResources().getResourceName(resId);
	}
	@Override
	public InputStream createSource() {
		return null;
	}

	@Override
	public SizeF readTextureSize() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes only the header, so outWidth and outHeight are filled without allocating pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(GameDriver.ANDROID_ACTIVITY.getResources(),resId, opt);
		SizeF size = SizeF.create(opt.outWidth, opt.outHeight);
		return size;
	}

	@Override
	public Bitmap createBitmap() {
		Bitmap bm = null;
		try {
			bm = ImageCache.createBitmap(resId, rgbaConfig);
		} catch (IOException e) {
			e.printStackTrace();
			Debug.initError(e, false);
		}
		return bm;
	}
}
