/*
 * Loader that serves an in-memory byte array, opening a fresh ByteArrayInputStream on each
 * createSource() call under a caller-given key.
 */
package xyj.resource.loader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import loader.glloader.GLResourceLoader;

public class BytesLoader extends GLResourceLoader {
	private byte[] bytes;

	public BytesLoader(byte[] bytes, String key) {
		this.bytes = bytes;
		this.key = key;
	}

	@Override
	public InputStream createSource() {
		InputStream is = new ByteArrayInputStream(bytes);
		return is;
	}

}
