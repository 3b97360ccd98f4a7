/*
 * Holds one prize's name and description, decoded from a packet in that order.
 */
package xyj.game.square.mall.lattery;

import com.qq.engine.net.Packet;

public class Lottery {
	public String name; // 奖品名
	public String desc; // 奖品描述

	public Lottery(Packet p) {
		name = p.decodeString();
		desc = p.decodeString();
	}
}
