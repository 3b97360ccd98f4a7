/*
 * Decodes a challenge entry from a packet in the order id, name, fighting, ranking.
 */
package xyj.data.halloffame;

import com.qq.engine.net.Packet;

/**
 * 角色挑战资料
 */
public class RoleChallengeData {
	
	public int id;
	public String name;
	public int fighting;
	public int ranking;

	public RoleChallengeData(Packet packet) {
		id = packet.decodeInt();
		name = packet.decodeString();
		fighting = packet.decodeInt();
		ranking = packet.decodeInt();
	}
}
