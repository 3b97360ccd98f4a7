/*
 * Keeps the single game Connection, the map from module number to Handler and a queue of received
 * packets, all static. Packets cross from the reader thread to the frame loop through that queue,
 * and one self-rescheduling task drains it, so parses never overlap and keep their arrival order.
 */
package com.qq.engine.net;

import com.qq.engine.graphics.GGamePerform;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.net.socket.Connection;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Keeps the game connection and the handlers of the protocol modules. The connection's reader
 * thread hands each packet to {@link #receive}, which queues it through GGamePerform so that the
 * parse of the handler registered for the packet's module runs on the frame loop: one packet a
 * frame, in arrival order, since the views poll a handler's fields once a frame.
 * <p>
 * A failed open or a connection lost by the other side (not by close()) raises the timeout
 * flag, which stays up until setNetTimeout(false); the subclass polls it and runs handTimeOut.
 */
public abstract class ConnPool {

	/** The pool the game registered (NetSystem.register). */
	protected static ConnPool instance;

	private static final Connection gameConn = new Connection();
	/**
	 * Keyed by protocol type; registering a second handler for the same module replaces the first.
	 */
	private static final HashMap<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	/**
	 * Volatile because Connection raises it from its reader or writer thread while the frame loop
	 * polls it.
	 */
	private static volatile boolean netTimeout;

	public static Connection getGameConn() {
		return gameConn;
	}

	public static void registerHandler(Handler handler) {
		handlers.put(handler.getProtocolType(), handler);
	}

	public static void send(Packet p) {
		gameConn.send(p);
	}

	/**
	 * Closes the game connection; closing raises no timeout.
	 */
	public static void close() {
		gameConn.close();
	}

	public static boolean isOpenConnectFailure() {
		return gameConn.isOpenFailure();
	}

	public static boolean isNetTimeout() {
		return netTimeout;
	}

	public static void setNetTimeout(boolean timeout) {
		netTimeout = timeout;
	}

	/**
	 * Called from the reader thread for each packet that arrives.
	 */
	public static void receive(Packet p) {
		synchronized (packets) {
			packets.add(p);
			// Only the packet that makes the queue non-empty schedules parseNext. While packets
			// are waiting a task is already pending, so scheduling another would parse two packets
			// in one frame.
			if (packets.size() == 1) {
				GGamePerform.getInstance().perform(parseNext);
			}
		}
	}

	private static final LinkedList<Packet> packets = new LinkedList<Packet>();

	/** Parses the first waiting packet; the next waits for the following frame. */
	private static final GGamePerform.GPerformTask parseNext = new GGamePerform.GPerformTask() {
		@Override
		public void perform() {
			Packet p;
			synchronized (packets) {
				// The removal and the reschedule happen under the lock and before the parse, so a
				// packet that arrives during the parse sees a task already pending. Example: with
				// A and B queued, this run takes A and schedules itself again for B.
				p = packets.removeFirst();
				if (!packets.isEmpty()) {
					GGamePerform.getInstance().perform(this);
				}
			}
			// A packet for a module with no registered handler is dropped.
			Handler handler = handlers.get(p.getModule());
			if (handler != null) {
				handler.parse(p);
			}
		}
	};

	/**
	 * Handles the raised timeout flag.
	 */
	public abstract void handTimeOut();
}
