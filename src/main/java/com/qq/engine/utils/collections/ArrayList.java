/*
 * A minimal list backed by an array that doubles when full. Elements are only appended, read by
 * index or all cleared, and no method is synchronized.
 */
package com.qq.engine.utils.collections;

/**
 * A growable list of objects in the order they were added, read by index.
 */
public class ArrayList {

	private Object[] elements = new Object[10];
	private int size;

	public void addElement(Object element) {
		if (size == elements.length) {
			// From 10 slots, the 11th add grows the array to 20 and the 21st add grows it to 40.
			Object[] grown = new Object[size * 2];
			System.arraycopy(elements, 0, grown, 0, size);
			elements = grown;
		}
		elements[size++] = element;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException unless 0 <= index < size().
	 */
	public Object elementAt(int index) {
		if (index < 0 || index >= size) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return elements[index];
	}

	public void removeAllElements() {
		for (int i = 0; i < size; i++) {
			// The slots are nulled so cleared objects are no longer held by the array; the
			// capacity is kept.
			elements[i] = null;
		}
		size = 0;
	}

	public int size() {
		return size;
	}
}
