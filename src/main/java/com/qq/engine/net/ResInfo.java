/*
 * Decodes a download reply from a packet into two parallel arrays, file sizes and file contents,
 * indexed in request order.
 */
package com.qq.engine.net;

/**
 * The files of one download reply: a byte count of files, then for each file its size as an int
 * and that many bytes, in the order the request named them.
 */
public class ResInfo {

	private int[] filesSize;
	private byte[][] fileContent;

	public static ResInfo read(Packet in) {
		ResInfo info = new ResInfo();
		// Masked so the count reads as an unsigned byte, 0..255.
		int filesNum = in.decodeByte() & 0xff;
		info.filesSize = new int[filesNum];
		info.fileContent = new byte[filesNum][];
		for (int i = 0; i < filesNum; i++) {
			info.filesSize[i] = in.decodeInt();
			// Each file is read with its own size, so a body shorter than the sizes it declares
			// throws from StreamIO's bounds check.
			info.fileContent[i] = in.decodeBytes(info.filesSize[i]);
		}
		return info;
	}

	public int getFilesNum() {
		return filesSize.length;
	}

	public int[] getFilesSize() {
		return filesSize;
	}

	public byte[][] getFileContent() {
		return fileContent;
	}
}
