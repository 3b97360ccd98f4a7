/*
 * Checks that values entered into a Packet decode back in the same order after a trip through
 * write and Packet.read. The header fields must also survive that trip, and a StreamIO body stored
 * on its own must read back and throw when read past its end.
 */
package com.qq.engine.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * What Packet's writers enter its readers decode, in order, also after a trip through a frame.
 */
public class PacketTest {

	@Test
	public void readersDecodeWhatWritersEnteredThroughAFrame() throws IOException {
		Packet out = new Packet(249);
		out.setModule(20);
		out.setOption(-3);
		out.setId(70001);
		out.enter((byte) -7);
		out.enter(true);
		out.enter((short) -300);
		out.enter(123456789);
		out.enter("西游 hero");
		// decodeString reads these bytes back as "raw", so Encoder.getBytes yields the same
		// encoding that enter(String) writes.
		out.enter(Encoder.getBytes("raw"));
		// The count goes in as a short so that decodeStrings(decodeShort()) can read it back. The
		// empty string must also round-trip.
		out.enter((short) 2);
		out.enter("a");
		out.enter("");
		// A byte array is entered without a length, so the reader must pass the count itself to
		// decodeBytes.
		out.enter(new byte[] { 1, 2, 3 });
		out.enter(-1);
		out.enter(5);

		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		out.write(new DataOutputStream(frame));
		Packet in = Packet.read(new DataInputStream(new ByteArrayInputStream(frame.toByteArray())));

		assertEquals(20, in.getModule());
		assertEquals(249, in.getType());
		assertEquals(-3, in.getOption());
		assertEquals(70001, in.getId());
		assertEquals(-7, in.decodeByte());
		assertTrue(in.decodeBoolean());
		assertEquals(-300, in.decodeShort());
		assertEquals(123456789, in.decodeInt());
		assertEquals("西游 hero", in.decodeString());
		assertEquals("raw", in.decodeString());
		assertArrayEquals(new String[] { "a", "" }, in.decodeStrings(in.decodeShort()));
		assertArrayEquals(new byte[] { 1, 2, 3 }, in.decodeBytes(3));
		assertArrayEquals(new int[] { -1, 5 }, in.decodeInts(2));
	}

	@Test
	public void aStoredBodyReadsBackAndReadingPastItsEndThrows() {
		StreamIO io = new StreamIO();
		io.enter(false);
		io.enter((short) 12);
		StreamIO stored = new StreamIO();
		// getTrimBody holds only the bytes written, so the stored copy ends right after the short.
		stored.setBody(io.getTrimBody());
		assertFalse(stored.decodeBoolean());
		assertEquals(12, stored.decodeShort());
		try {
			stored.decodeByte();
			throw new AssertionError("read past the end");
		} catch (IndexOutOfBoundsException expected) {
			// the setting readers fall back to defaults on this RuntimeException
		}
	}
}
