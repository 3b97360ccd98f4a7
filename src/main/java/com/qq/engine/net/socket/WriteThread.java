/*
 * Sends one connection's packets on a daemon thread. put queues a packet from any thread, open
 * wraps the socket's stream and starts the thread, and run takes the packets in order, stamps each
 * with the current heroID, then writes and flushes it. halt sets the flag and interrupts the
 * blocking take.
 */
package com.qq.engine.net.socket;

import com.qq.engine.net.Packet;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes the queued packets of one connection as frames, in order. Every frame carries the hero
 * id set last (the user id while signing in, the role id in the game) as its id.
 */
public class WriteThread extends Thread {

	private static volatile int heroID;

	private final Connection connection;
	private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();
	private DataOutputStream out;
	private volatile boolean halted;

	public static void setHeroID(int heroID) {
		WriteThread.heroID = heroID;
	}

	WriteThread(Connection connection) {
		super("WriteThread");
		setDaemon(true);
		this.connection = connection;
	}

	void put(Packet p) {
		queue.add(p);
	}

	void open(OutputStream stream) {
		out = new DataOutputStream(new BufferedOutputStream(stream));
		start();
	}

	void halt() {
		halted = true;
		interrupt();
	}

	boolean isHalted() {
		return halted;
	}

	@Override
	public void run() {
		try {
			while (!halted) {
				Packet p = queue.take();
				// The id is stamped when the packet is written, not when it is queued, so packets
				// queued before setHeroID carry the new id.
				p.setId(heroID);
				p.write(out);
				out.flush();
			}
		} catch (InterruptedException e) {
			// halted
		} catch (IOException e) {
			// Connection ignores this report if this writer is no longer its current one.
			connection.lost(this, false);
		}
	}
}
