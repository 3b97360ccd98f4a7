/*
 * Loader with no data source that only reports a fixed width and height as the texture size, under
 * an empty key.
 */
package xyj.resource.loader;

import com.qq.engine.drawing.SizeF;

import java.io.InputStream;

import loader.glloader.GLResourceLoader;

public class WHLoader extends GLResourceLoader {
	public int width;
	public int height;
	public WHLoader(int width,int height){
		this.width = width;
		this.height = height;
		this.key = "";
	}
	@Override
	public InputStream createSource() {
		return null;
	}

	@Override
	public SizeF readTextureSize() {
		return SizeF.create(width, height);
	}
}
