/*
 * Loader that reads from external storage or from given bytes; either way the first byte is
 * dropped before the data is read.
 */
package xyj.resource.loader;

import com.qq.engine.utils.Debug;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import loader.glloader.GLResourceLoader;

import xyj.resource.ResLoader;

public class SDCardLoader extends GLResourceLoader {
	private String path;
	private byte[] bytes;

	public SDCardLoader(String path) {
		this(path,null);
	}

	public SDCardLoader(String path, byte[] bytes) {
		this.path = path;
		this.key = "SDCard create: " + path;
		this.bytes = bytes;
	}

	@Override
	public InputStream createSource() {
		InputStream is = null;
		// With bytes, the stream starts at offset 1 and spans length minus one, so 10 bytes give 9
		// readable bytes.
		if(bytes != null){
			is = new ByteArrayInputStream(bytes,1,bytes.length-1);
		}else{
			is = ResLoader.getResourceAsStream(path, (byte) 1);
			// 跳过SD卡文件的首字节
			if(is != null){
				try {
					is.skip(1);
				} catch (Exception e) {
					e.printStackTrace();
					Debug.initError(e, false);
					is = null;
				}
			}
		}

		return is;
	}
}
