/*
 * Carries one resource record between a store and its users: an id byte, a key, an optional save
 * name and the raw bytes.
 */
package xyj.resource;

/**
 * One record of a resource store: the store id, the record's key and its bytes. The record is
 * saved under the save name when one is set, else under the key.
 */
public class ResData {

	private byte id;
	private String key;
	private String saveName;
	private byte[] data;

	/**
	 * The key and data stay null until they are set.
	 */
	public ResData(byte id) {
		this.id = id;
	}

	public ResData(byte id, String key, byte[] data) {
		this.id = id;
		this.key = key;
		this.data = data;
	}

	public byte getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	/**
	 * File name of the record inside its store directory.
	 */
	public String getStoreName() {
		// A record made with the one-argument constructor has no key until setKey, so with no save
		// name this returns null.
		return saveName != null ? saveName : key;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
