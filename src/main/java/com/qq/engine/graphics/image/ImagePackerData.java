/*
 * Parses an atlas's JSON frame table into a map from frame name to Rect, and shares parsed tables
 * through a static map that is guarded by its own lock. create either returns the table already
 * kept for the key or reads the stream into a new one. getFrame then answers lookups from the
 * frames map, which is written only during read.
 */
package com.qq.engine.graphics.image;

import android.graphics.Rect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The frame table of an atlas, read from its .json (TexturePacker's "JSON (Hash)" layout:
 * {"frames": {"name.png": {"frame": {"x":0,"y":0,"w":10,"h":10}}, ...}}) and kept by the atlas
 * image's loader key, so it is read once however often the atlas is made.
 */
public class ImagePackerData {
	/**
	 * Tables kept by the atlas's loader key; nothing in this class ever removes an entry, so a
	 * kept table stays for the life of the process.
	 */
	private static final HashMap<String, ImagePackerData> datas = new HashMap<String, ImagePackerData>();

	private final HashMap<String, Rect> frames = new HashMap<String, Rect>();

	/**
	 * The table kept under key, or else the one read from is (and kept under key). The stream is
	 * closed. A missing stream gives an empty table, which is not kept, nor is a table read without a
	 * key (null or empty, as ImageCache shares no texture by it).
	 */
	public static ImagePackerData create(String key, InputStream is) {
		synchronized (datas) {
			ImagePackerData data = datas.get(key);
			if (data == null) {
				data = new ImagePackerData();
				if (is != null) {
					data.read(is);
					if (key != null && key.length() > 0) {
						datas.put(key, data);
					}
				}
			}
			// The stream is closed on every path, including when a kept table is returned and the
			// stream is never read.
			close(is);
			return data;
		}
	}

	/**
	 * The frame's rectangle in the atlas image, or null when the atlas has no such frame.
	 */
	public Rect getFrame(String name) {
		return frames.get(name);
	}

	private void read(InputStream is) {
		JsonObject root = JsonParser.parseReader(new InputStreamReader(is, java.nio.charset.StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("frames").entrySet()) {
			JsonObject f = e.getValue().getAsJsonObject().getAsJsonObject("frame");
			int x = f.get("x").getAsInt();
			int y = f.get("y").getAsInt();
			// Rect takes right and bottom rather than a size, so width and height are added to the
			// origin: x 4, y 8, w 10, h 6 gives Rect(4, 8, 14, 14).
			frames.put(e.getKey(), new Rect(x, y, x + f.get("w").getAsInt(), y + f.get("h").getAsInt()));
		}
	}

	private static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// Already read.
			}
		}
	}
}
