/*
 * Holds the slot count of a fixed-size data array, set at construction and read through getSize.
 */
package xyj.data.duplicate.array;

/**
 * Base of the fixed-size duplicate data arrays; size is the slot count given at creation.
 */
public class ArrayData {

	protected int size;

	public ArrayData(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
