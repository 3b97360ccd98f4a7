/*
 * Reads an applicant's id, level and name from a Packet, in that order.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;

public class SociatyOnlineApplyVo {

	public int id;
	
	public short level;
	
	public String name;
	
	public SociatyOnlineApplyVo(Packet dis){
		id = dis.decodeInt();
		level = dis.decodeShort();
		name = dis.decodeString();
	}
}
