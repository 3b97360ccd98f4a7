/*
 * Reads one participant record from a Packet (id, name, level, fighting and contribution) in a
 * fixed order, and logs each decoded value through Debug.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

/**
 * 副本中自己和队友的属性信息 
 * 
 */
public class SDupRoleVo {

	public int roleId;
	public String name;
	/**
	 * 等级
	 */
	public short level;
	/**
	 * 战力值
	 */
	public int fighting;
	/**
	 * 贡献值
	 */
	public int contribution;

	/**
	 * The reads must follow the sender's field order exactly, because swapping any two would
	 * misalign every later value in the stream.
	 */
	public SDupRoleVo(Packet dis) {
		Debug.w("--------------------");
		roleId = dis.decodeInt();
		Debug.w("roleId:" + roleId);
		name = dis.decodeString();
		Debug.w("name:" + name);
		level = dis.decodeShort();
		Debug.w("level:" + level);
		fighting = dis.decodeInt();
		Debug.w("fighting:" + fighting);
		contribution = dis.decodeInt();
		Debug.w("contribution:" + contribution);
	}

}
