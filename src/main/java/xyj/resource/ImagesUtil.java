/*
 * Builds images and image packers through ImageCache and chooses the resource loader from a
 * createType code: 0 reads from assets, 1 from the SD card, and any other value falls back to
 * assets. Overloads without a type or manager pass 0 or null on to the full forms. initDensity
 * needs GameDriver.ANDROID_ACTIVITY to be set, since it decodes a bundled drawable through the
 * activity's resources and stores its density in ImageCache.density.
 */
package xyj.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calterel.teendukybansung.R;
import com.qq.engine.GameDriver;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImageCache;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;
import loader.glloader.GLResourceLoader;

import xyj.resource.loader.AssetsLoader;
import xyj.resource.loader.DrawableLoader;
import xyj.resource.loader.SDCardLoader;

public class ImagesUtil {
	public static GLImageLoaderManager loaderManager = null;
	
	public static void outDebug() {
	}
	
	/**
	 * 加载一张图片
	 */
	public static Image createImage(GLImageLoaderManager loaderManager, String filePath, byte createType) {
		Image image = ImageCache.createImage(loaderManager, getResourceLoader(createType, filePath));
		return image;
	}
	
	public static Image createImage(GLImageLoaderManager loaderManager, int resId) {
		return ImageCache.createImage(loaderManager, new DrawableLoader(resId));
	}
	
	public static Image createImage(int resId) {
		return ImageCache.createImage(null, new DrawableLoader(resId));
	}
	
	public static Image createImage(GLImageLoaderManager loaderManager, String key, int width, int height) {
		return ImageCache.createImage(loaderManager, key, width, height);
	}
	
	public static Image createImage(GLImageLoaderManager loaderManager, String filePath) {
		return createImage(loaderManager, filePath, (byte)0);
	}
	
	public static Image createImage(String filePath) {
		return createImage(null, filePath, (byte)0);
	}
	
	public static Image createImage(GLImageLoaderManager loaderManager, GLResourceLoader glRL) {
		return ImageCache.createImage(loaderManager, glRL);
	}
	
	/**
	 * 获取创建image图片key 
	 * @param createType
	 * @return
	 */
	public static String getCreateImageKey(byte createType) {
		// For createType 1 this returns "createType:1:".
		StringBuffer sb = new StringBuffer();
		sb.append("createType:");
		sb.append(createType);
		sb.append(":");
		return sb.toString();
	}
	
	/**
	 * 创建ImagePacker
	 * @param filePath
	 * @param createType
	 * @return
	 */
	public static ImagePacker createImagePacker(GLImageLoaderManager loaderManager, String filePath, byte createType) {
		// For filePath "ui/a", type 1 loads ui/a.pngx from the SD card and type 0 loads ui/a.png
		// from assets. Both read the metadata from ui/a.json through ResLoader with the same
		// createType.
		String suffix = ".png";
		if (createType == 1) {
			suffix = ".pngx";
		}
		
		ImagePacker imagePacker = ImageCache.createImagePacker(loaderManager, getResourceLoader(createType, filePath + suffix),
				ResLoader.getResourceAsStream(filePath + ".json", createType));
		return imagePacker;
	}
	
	public static ImagePacker createImagePacker(GLImageLoaderManager loaderManager, String filePath) {
		return createImagePacker(loaderManager, filePath, (byte)0);
	}

	
	public static GLResourceLoader getResourceLoader(int createType, String filePath) {
		GLResourceLoader glRL = null;
		switch (createType) {
		case 0: // assets
			glRL = new AssetsLoader(filePath);
			break;
		case 1: // sd卡
			glRL = new SDCardLoader(filePath);
			break;
		// Unknown types, such as 2, read from assets just as 0 does.
		default:
			glRL = new AssetsLoader(filePath);
			break;
		}
		return glRL;
	}
	
	public static void initDensity() {
		// 获取density
		Bitmap bitmap = BitmapFactory.decodeResource(GameDriver.ANDROID_ACTIVITY.getResources(), R.drawable.density);
		// Bitmap.getDensity reports the density the system assigned to the decoded resource, and
		// that value becomes the cache-wide density.
		ImageCache.density = bitmap.getDensity();
	}
}
