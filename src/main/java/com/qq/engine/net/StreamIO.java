/*
 * Backs packet bodies with a byte array that has separate write and read positions, so a packet is
 * built by enter calls and read back by decode calls in the same order. The write side grows the
 * array as needed, and the read side checks the bounds before every read.
 */
package com.qq.engine.net;

import java.nio.charset.StandardCharsets;

/**
 * A growable big-endian byte buffer. enter(...) appends at the write position and decodeX()
 * reads from the read position, so values come back in the order they were entered. A string is
 * its UTF-8 byte count as a short followed by the bytes (see Encoder). Reading past the end
 * throws an IndexOutOfBoundsException (a RuntimeException, which the setting readers catch).
 */
public class StreamIO {

	/**
	 * The capacity may exceed the data; only the bytes before writePos were entered.
	 */
	protected byte[] body;
	protected int writePos;
	protected int readPos;

	public StreamIO() {
		body = new byte[32];
	}

	/**
	 * Takes the bytes as the body: reading starts at its beginning, and writing too, so a
	 * preallocated array can be filled by enter(...).
	 */
	public void setBody(byte[] body) {
		this.body = body;
		writePos = 0;
		readPos = 0;
	}

	/**
	 * @return a copy of the bytes entered so far
	 */
	public byte[] getTrimBody() {
		byte[] trim = new byte[writePos];
		System.arraycopy(body, 0, trim, 0, writePos);
		return trim;
	}

	private void ensure(int count) {
		if (writePos + count > body.length) {
			// Grows to double the size or to the exact need, whichever is larger. A 32-byte array
			// with 30 bytes written and 10 more needed becomes 64; with 100 more needed it becomes
			// 130.
			byte[] grown = new byte[Math.max(body.length * 2, writePos + count)];
			System.arraycopy(body, 0, grown, 0, writePos);
			body = grown;
		}
	}

	public void enter(byte value) {
		ensure(1);
		body[writePos++] = value;
	}

	public void enter(boolean value) {
		enter((byte) (value ? 1 : 0));
	}

	public void enter(short value) {
		ensure(2);
		// Big-endian, high byte first: 0x1234 is written as 0x12, 0x34.
		body[writePos++] = (byte) (value >> 8);
		body[writePos++] = (byte) value;
	}

	public void enter(int value) {
		ensure(4);
		body[writePos++] = (byte) (value >> 24);
		body[writePos++] = (byte) (value >> 16);
		body[writePos++] = (byte) (value >> 8);
		body[writePos++] = (byte) value;
	}

	public void enter(String value) {
		enter(Encoder.getBytes(value));
	}

	/**
	 * Appends the bytes as they are, with no length before them.
	 */
	public void enter(byte[] value) {
		ensure(value.length);
		System.arraycopy(value, 0, body, writePos, value.length);
		writePos += value.length;
	}

	private void check(int count) {
		if (readPos + count > body.length) {
			throw new IndexOutOfBoundsException("StreamIO: read of " + count + " at " + readPos + " past " + body.length);
		}
	}

	public byte decodeByte() {
		check(1);
		return body[readPos++];
	}

	public boolean decodeBoolean() {
		return decodeByte() != 0;
	}

	public short decodeShort() {
		check(2);
		// Each byte is masked with 0xff before the shift so a negative byte's sign does not spread
		// into the high bits: 0xff, 0x01 gives 0xff01, which the cast makes -255.
		short value = (short) (((body[readPos] & 0xff) << 8) | (body[readPos + 1] & 0xff));
		readPos += 2;
		return value;
	}

	public int decodeInt() {
		check(4);
		int value = ((body[readPos] & 0xff) << 24) | ((body[readPos + 1] & 0xff) << 16)
				| ((body[readPos + 2] & 0xff) << 8) | (body[readPos + 3] & 0xff);
		readPos += 4;
		return value;
	}

	public String decodeString() {
		// The length is taken as unsigned, so a string of up to 65535 bytes reads back whole.
		int length = decodeShort() & 0xffff;
		check(length);
		String value = new String(body, readPos, length, StandardCharsets.UTF_8);
		readPos += length;
		return value;
	}

	public byte[] decodeBytes(int count) {
		check(count);
		byte[] value = new byte[count];
		System.arraycopy(body, readPos, value, 0, count);
		readPos += count;
		return value;
	}

	/**
	 * The count comes from the caller, not from the stream; each string carries its own length
	 * prefix.
	 */
	public String[] decodeStrings(int count) {
		String[] value = new String[count];
		for (int i = 0; i < count; i++) {
			value[i] = decodeString();
		}
		return value;
	}

	public int[] decodeInts(int count) {
		int[] value = new int[count];
		for (int i = 0; i < count; i++) {
			value[i] = decodeInt();
		}
		return value;
	}
}
