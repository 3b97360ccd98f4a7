/*
 * Holds the passes of one difficulty in a fixed-size array indexed from 0. DuplicateData fills it
 * slot by slot while parsing and reads passes back by index.
 */
package xyj.data.duplicate.array;

import xyj.data.duplicate.data.PassData;

public class PassArray extends ArrayData {

	private PassData[] passDatas;

	public PassArray(int size) {
		super(size);
		passDatas = new PassData[size];
	}

	public void setPassData(int index, PassData data) {
		passDatas[index] = data;
	}

	public PassData getPassData(int index) {
		return passDatas[index];
	}

	public PassData[] getPassDatas() {
		return passDatas;
	}

	public void setPassDatas(PassData[] passDatas) {
		this.passDatas = passDatas;
	}
}
