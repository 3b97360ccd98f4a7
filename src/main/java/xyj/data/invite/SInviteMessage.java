/*
 * Decodes a guild invite from a packet by reading the inviter id, inviter name, guild name and
 * guild level in that order, which must match the order the sender wrote them.
 */
package xyj.data.invite;

import com.qq.engine.net.Packet;

public class SInviteMessage {
	
	public int inviterId;//! 邀请人roleId
	public String inviterName;//! 邀请人roleName
	public String sociatyName;//! 公会名字
	public int sociatyLevel;//! 公会等级
	
	public SInviteMessage(Packet msg) {
		inviterId = msg.decodeInt();
		inviterName = msg.decodeString();
		sociatyName = msg.decodeString();
		sociatyLevel = msg.decodeInt();
	}
}
