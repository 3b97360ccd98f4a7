/*
 * Answers requests of a module number the game never uses, so a test can tell when the server has
 * handled everything it sent earlier. The handler goes first in the server's module list. It
 * counts every other request it sees, and returns false for those so they pass on. For its own
 * module it echoes the request's number and that count, then records the number as answered.
 */
package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * What the game tests add to the stand-in: the answer to a round trip of their own module, which
 * no part of the game's protocol uses. The stand-in reads a connection's requests in order and
 * answers each before it reads the next, so the answer comes back after every answer to the
 * requests sent before it.
 */
public class RoundTrip {

	/** The module of the round trips. */
	public static final int MODULE = 255;

	/** The other requests read so far. */
	private int requests;
	/** The number of the last round trip answered. */
	private volatile int answered;

	/**
	 * Lets the server answer the round trips, ahead of its parts: each with its number and the
	 * count of the other requests that the server read before it.
	 */
	public static RoundTrip answer(GameServer server) {
		RoundTrip trip = new RoundTrip();
		// Inserted at index 0 so it sees every packet before the game's modules do, which keeps
		// the count of other requests complete.
		server.modules.add(0, trip::handle);
		return trip;
	}

	/** The number of the last round trip that the server has answered. */
	public int answered() {
		return answered;
	}

	/**
	 * Runs on the server's reading thread. The `requests` field is only written here, while
	 * `answered` is read from the test thread, which is why it is volatile.
	 */
	private boolean handle(Session s, Packet in) {
		if (in.getModule() != MODULE) {
			requests++;
			// Returning false leaves the packet to the later modules.
			return false;
		}
		int number = in.decodeInt();
		Packet p = new Packet(in.getType());
		// The reply carries the round trip's number and then the count. For example, a third round
		// trip sent after five game requests gets 3 and 5.
		p.enter(number);
		p.enter(requests);
		s.send(in, p);
		// Set only after the reply is sent, so a test that sees the number has a reply already
		// queued.
		answered = number;
		return true;
	}
}
