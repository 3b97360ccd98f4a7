/*
 * Pairs a role id with an int value, both decoded from a packet in that order.
 */
package xyj.data.competition;

import com.qq.engine.net.Packet;

public class RoleValue {
	public int id;
	public int value;
	
	public RoleValue(Packet in) {
		id = in.decodeInt();
		value = in.decodeInt();
	}
}
