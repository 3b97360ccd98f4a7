/*
 * Loader that reads its source stream through ResLoader from a path, passing (byte) 0; the key is
 * built from that path.
 */
package xyj.resource.loader;

import java.io.InputStream;

import loader.glloader.GLResourceLoader;

import xyj.resource.ResLoader;

public class AssetsLoader extends GLResourceLoader {
	private String path;
	public AssetsLoader(String path){
		this.path = path;
		this.key = "assets create: "+path;
	}
	@Override
	public InputStream createSource() {
		InputStream is =  ResLoader.getResourceAsStream(path, (byte) 0);
		return is;
	}

}
