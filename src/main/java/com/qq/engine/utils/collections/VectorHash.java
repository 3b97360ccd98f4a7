/*
 * Keys are kept in insertion order in a list beside a HashMap of values, and put adds to the list
 * only for a new key. The two structures must stay in step, so every removal touches both.
 */
package com.qq.engine.utils.collections;

import java.util.HashMap;

/**
 * Values found both by key and by index; index 0 is the oldest key put. Putting a key that is
 * already there replaces its value and keeps its place.
 */
public class VectorHash {

	private final java.util.ArrayList<String> keys;
	private final HashMap<String, Object> values;

	public VectorHash(int capacity) {
		keys = new java.util.ArrayList<String>(capacity);
		values = new HashMap<String, Object>(capacity);
	}

	public void put(String key, Object value) {
		// containsKey is used rather than get, so a key holding null still counts as present and
		// is not listed twice.
		if (!values.containsKey(key)) {
			keys.add(key);
		}
		values.put(key, value);
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	/**
	 * Returns null when key is not there.
	 */
	public Object getByKey(String key) {
		return values.get(key);
	}

	public Object getByIndex(int index) {
		// keys.get throws IndexOutOfBoundsException outside 0 to size() - 1.
		return values.get(keys.get(index));
	}

	/**
	 * Returns the value key held, or null.
	 */
	public Object remove(String key) {
		// Because key is a String, this is remove(Object): a linear search over the keys. A
		// missing key changes neither structure.
		keys.remove(key);
		return values.remove(key);
	}

	/**
	 * Removes the entry at index; later entries move down by one.
	 */
	public Object remove(int index) {
		return values.remove(keys.remove(index));
	}

	public void removeAll() {
		keys.clear();
		values.clear();
	}

	public int size() {
		return keys.size();
	}
}
