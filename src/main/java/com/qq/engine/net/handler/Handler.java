/*
 * Ties a protocol module number to parse for incoming packets and to send for outgoing ones.
 * Registration puts the handler in ConnPool's map, and send stamps the module on the packet before
 * handing it to the shared connection.
 */
package com.qq.engine.net.handler;

import com.qq.engine.net.ConnPool;
import com.qq.engine.net.Packet;

/**
 * Base of the protocol handlers. Each owns one protocol module: the packets it sends carry that
 * module, and once registered (ConnPool.registerHandler) the packets that arrive for the module
 * reach its parse on the frame loop.
 */
public abstract class Handler {

	private final int protocolType;

	public Handler(int protocolType) {
		this.protocolType = protocolType;
	}

	public int getProtocolType() {
		return protocolType;
	}

	/**
	 * Reads one packet of this handler's module.
	 */
	public abstract void parse(Packet in);

	/**
	 * Stamps the packet with this handler's module and queues it on the game connection.
	 */
	public void send(Packet p) {
		p.setModule(protocolType);
		ConnPool.send(p);
	}
}
