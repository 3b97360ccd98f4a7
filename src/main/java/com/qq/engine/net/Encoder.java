/*
 * Length-prefixes a string for the wire as two big-endian bytes of UTF-8 length followed by the
 * bytes: "ab" becomes 0, 2, 'a', 'b'.
 */
package com.qq.engine.net;

import java.nio.charset.StandardCharsets;

/**
 * The wire form of a string: its UTF-8 byte count as a big-endian short, then the bytes. A null
 * string is written as the empty string.
 */
public class Encoder {

	public static byte[] getBytes(String value) {
		byte[] text = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
		byte[] bytes = new byte[text.length + 2];
		bytes[0] = (byte) (text.length >> 8);
		bytes[1] = (byte) text.length;
		System.arraycopy(text, 0, bytes, 2, text.length);
		return bytes;
	}
}
