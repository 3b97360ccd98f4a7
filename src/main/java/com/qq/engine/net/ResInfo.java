package com.qq.engine.net;

/**
 * The files of one download reply: a byte count of files, then for each file its size as an int
 * and that many bytes, in the order the request named them.
 */
public class ResInfo {

	private int filesNum;
	private int[] filesSize;
	private byte[][] fileContent;

	public static ResInfo read(Packet in) {
		ResInfo info = new ResInfo();
		info.filesNum = in.decodeByte() & 0xff;
		info.filesSize = new int[info.filesNum];
		info.fileContent = new byte[info.filesNum][];
		for (int i = 0; i < info.filesNum; i++) {
			info.filesSize[i] = in.decodeInt();
			info.fileContent[i] = in.decodeBytes(info.filesSize[i]);
		}
		return info;
	}

	public int getFilesNum() {
		return filesNum;
	}

	public int[] getFilesSize() {
		return filesSize;
	}

	public byte[][] getFileContent() {
		return fileContent;
	}
}
