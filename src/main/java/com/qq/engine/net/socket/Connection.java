/*
 * Runs one socket on two threads. openDirect closes the previous connection, makes a fresh
 * WriteThread and starts a Reader, which connects, attaches the socket, starts the writer and then
 * loops reading frames. Each WriteThread stands for one connection attempt: lost and attach act
 * only when the caller's writer is still the current one, so the threads of a replaced connection
 * can neither close the new one nor claim it.
 */
package com.qq.engine.net.socket;

import com.qq.engine.net.ConnPool;
import com.qq.engine.net.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The game's socket to one "host:port". Opening connects on the reader thread, which then starts
 * the WriteThread and reads frames into Packets for ConnPool.receive. Packets sent while it is
 * still connecting wait in the WriteThread's queue.
 */
public class Connection {

	public static final int CONNECT_TIMEOUT = 10000;

	private String address;
	private Socket socket;
	/** The writer of the open (or opening) connection; null while closed. */
	private WriteThread writeThread;
	private boolean openFailure;

	/**
	 * Closes any open socket and connects to connectIP ("host:port"). With sendHead the first frame
	 * written is the head: module 0, type 0, no body, the hero id (see WriteThread.setHeroID).
	 */
	public synchronized void openDirect(String connectIP, boolean sendHead) {
		close();
		// A new attempt starts with the timeout flag down, even if the previous connection raised
		// it.
		ConnPool.setNetTimeout(false);
		address = connectIP;
		openFailure = false;
		writeThread = new WriteThread(this);
		if (sendHead) {
			// Queued before the writer starts, so this empty type-0 frame is always the first one
			// written.
			writeThread.put(new Packet(0));
		}
		Thread reader = new Thread(new Reader(connectIP, writeThread), "ReadThread " + connectIP);
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * @return whether the connection is open (or opening) to connectIP and has not failed
	 */
	public synchronized boolean checkOpened(String connectIP) {
		return writeThread != null && address.equals(connectIP);
	}

	public synchronized void send(Packet p) {
		if (writeThread != null) {
			writeThread.put(p);
		}
	}

	public synchronized void close() {
		if (writeThread != null) {
			writeThread.halt();
			writeThread = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}

	public synchronized boolean isOpenFailure() {
		return openFailure;
	}

	/**
	 * A socket of the writer's connection failed: unless the connection was closed or replaced
	 * since, it is closed and the timeout raised.
	 */
	synchronized void lost(WriteThread writer, boolean opening) {
		// A leftover thread from an earlier attempt ends here without touching the current
		// connection.
		if (writer != writeThread) {
			return;
		}
		close();
		// Records whether the loss happened while connecting; isOpenFailure reports it.
		openFailure = opening;
		ConnPool.setNetTimeout(true);
	}

	private synchronized boolean attach(WriteThread writer, Socket opened) {
		if (writer != writeThread) {
			return false;
		}
		socket = opened;
		return true;
	}

	private class Reader implements Runnable {

		private final String connectIP;
		private final WriteThread writer;

		Reader(String connectIP, WriteThread writer) {
			this.connectIP = connectIP;
			this.writer = writer;
		}

		@Override
		public void run() {
			Socket opened = new Socket();
			try {
				int colon = connectIP.lastIndexOf(':');
				// Splits at the last colon: "host:9000" gives host "host" and port 9000. A missing
				// colon or a bad port throws a RuntimeException, which is caught below and treated
				// as a failed open.
				opened.connect(new InetSocketAddress(connectIP.substring(0, colon), Integer.parseInt(connectIP.substring(colon + 1).trim())), CONNECT_TIMEOUT);
			} catch (IOException | RuntimeException e) {
				lost(writer, true);
				return;
			}
			try {
				// If close or another openDirect ran during the connect, this socket belongs to no
				// one and is closed.
				if (!attach(writer, opened)) {
					opened.close();
					return;
				}
				writer.open(opened.getOutputStream());
				DataInputStream in = new DataInputStream(opened.getInputStream());
				while (true) {
					Packet p = Packet.read(in);
					// After halt, a frame that still arrives is dropped and the reader quits
					// instead of passing the frame on.
					if (writer.isHalted()) {
						return;
					}
					ConnPool.receive(p);
				}
			} catch (IOException e) {
				lost(writer, false);
			}
		}
	}
}
