/*
 * Describes one game server decoded from a packet, with its state and label codes, and turns its
 * packed IPv4 address into dotted text.
 */
package xyj.data.welcome;

import com.qq.engine.net.Packet;

/**
 * 服务器数据类
 * 
 */
public class ServerVo {
	
	/**
	 * The state field holds one of these values, from 0 to 3.
	 */
	public static final byte STATE_CLOSE = 0;
	public static final byte STATE_LOW = 1;
	public static final byte STATE_MID = 2;
	public static final byte STATE_HEIGHT = 3;
	
	/**
	 * The lable field holds one of these values.
	 */
	public static final byte LABLE_COMMON = 0;
	public static final byte LABLE_RECOMMOND = 1;
	public static final byte LABLE_NEW = 2;
	/**
	 * 当前区服ID
	 */
	public short zoneID;
	/**
	 * 区服的id
	 */
	public short serverID;
	/**
	 * 区服的名字
	 */
	public String name;
	/**
	 * 区服的描述
	 */
	public String desc;
	/**
	 * ip
	 */
	public int ip;
	/**
	 * 端口
	 */
	public int port;
	/**
	 * 服务器当前注册人数
	 */
	public short currPlayer;
	/**
	 * 服务器最大注册人数
	 */
	public short maxPlayer;
	
	/**
	 * 域名
	 */
	public String domian;
	
	/**
	 * 服务器状态
	 */
	public byte state;
	/**
	 * 区服的第2个描述  推荐 最新 普通
	 */
	public byte lable;
	
	/**
	 * Decodes only serverID, name, ip, port, state and lable, in that order; the other fields keep
	 * their defaults.
	 */
	public ServerVo(Packet in){
		serverID = in.decodeShort();
		name = in.decodeString();
		ip = in.decodeInt();
		port = in.decodeInt();
		state = in.decodeByte();
		lable = in.decodeByte();
	}
	
	public String getHost(){
		return  ((ip >> 24) & 0xFF) + "." 
                + ((ip >> 16) & 0xFF) + "."
                + ((ip >>  8) & 0xFF) + "."
                + ( ip        & 0xFF);
	}
}
