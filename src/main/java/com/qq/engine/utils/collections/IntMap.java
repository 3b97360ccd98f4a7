/*
 * Wraps a HashMap with boxed Integer keys and stores each value in an Entry, so iteration yields
 * entries and getValue gives the value. put, get and remove unwrap to the value and return null
 * both when the key is missing and when it mapped to null.
 */
package com.qq.engine.utils.collections;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A map from int keys to values. Not synchronized: callers that share one lock on it.
 */
public class IntMap<T> implements Iterable<IntMap.Entry<T>> {

	public static class Entry<T> {
		private final T value;

		Entry(T value) {
			this.value = value;
		}

		public T getValue() {
			return value;
		}
	}

	private final HashMap<Integer, Entry<T>> entries = new HashMap<Integer, Entry<T>>();

	/**
	 * Returns the value key held before, or null.
	 */
	public T put(int key, T value) {
		// Every put wraps the value in a new Entry, so an Entry kept from an earlier iteration
		// still holds the old value.
		Entry<T> old = entries.put(key, new Entry<T>(value));
		return old == null ? null : old.value;
	}

	/**
	 * Returns null when key is not in the map.
	 */
	public T get(int key) {
		Entry<T> entry = entries.get(key);
		return entry == null ? null : entry.value;
	}

	/**
	 * Returns the value key held, or null when it held none.
	 */
	public T remove(int key) {
		Entry<T> old = entries.remove(key);
		return old == null ? null : old.value;
	}

	public int size() {
		return entries.size();
	}

	public Iterator<Entry<T>> iterator() {
		// The order is HashMap's, not key or insertion order. Changing the map during iteration,
		// other than through the iterator's remove, may throw ConcurrentModificationException.
		return entries.values().iterator();
	}
}
