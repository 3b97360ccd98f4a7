/*
 * Adds a head of module, type, option and id to the StreamIO body buffer, and converts a packet to
 * and from a length-prefixed frame. write sends the body bytes entered so far; read builds a
 * packet whose body is exactly the rest of the frame.
 */
package com.qq.engine.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message of the game protocol. The body is written with enter(...) and read with decodeX()
 * (see StreamIO); the head holds the protocol module (the handler that owns it), the type (the
 * request or reply within the module), an option and an id.
 * <p>
 * On the wire a packet is one big-endian frame: an int holding the count of the bytes that follow
 * it, then the module byte, the type byte, the option byte, the id int and the body.
 */
public class Packet extends StreamIO {

	/** Bytes of the frame after its length: module, type, option and id. */
	public static final int HEAD_LENGTH = 7;

	private int module;
	private int type;
	private byte option;
	private int id;

	public Packet() {
	}

	public Packet(int type) {
		setType(type);
	}

	public int getModule() {
		return module;
	}

	public void setModule(int module) {
		// Masked to 0..255 because only one byte of it is written: 260 is kept as 4.
		this.module = module & 0xff;
	}

	/**
	 * @return the type, 0..255
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type & 0xff;
	}

	public byte getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = (byte) option;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Writes the packet as one frame.
	 */
	public void write(DataOutputStream out) throws IOException {
		// The length counts the head and the body but not itself: a 5-byte body gives 12.
		out.writeInt(HEAD_LENGTH + writePos);
		out.writeByte(module);
		out.writeByte(type);
		out.writeByte(option);
		out.writeInt(id);
		out.write(body, 0, writePos);
	}

	/**
	 * Reads one frame; the packet's body is the frame's body, ready to decode.
	 * 
	 * @throws IOException
	 *             at the end of the stream or on a length shorter than the head
	 */
	public static Packet read(DataInputStream in) throws IOException {
		int length = in.readInt();
		// A length under 7 cannot hold the head, so the frame is refused before any body is
		// allocated.
		if (length < HEAD_LENGTH) {
			throw new IOException("Packet: frame length " + length);
		}
		Packet p = new Packet();
		p.module = in.readUnsignedByte();
		p.type = in.readUnsignedByte();
		p.option = in.readByte();
		p.id = in.readInt();
		byte[] body = new byte[length - HEAD_LENGTH];
		in.readFully(body);
		p.setBody(body);
		// setBody has reset the write position to 0. Setting it to the body's length counts the
		// received bytes as entered, so write and getTrimBody include them.
		p.writePos = body.length;
		return p;
	}
}
