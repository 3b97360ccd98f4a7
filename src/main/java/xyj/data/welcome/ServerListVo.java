/*
 * Decodes a server list from one packet as a short count followed by that many ServerVo records
 * read back to back.
 */
package xyj.data.welcome;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

/**
 * 服务器列表
 * 
 */
public class ServerListVo {

	/**
	 * 区id
	 */
	public short zoneId;
	/**
	 * 区名字
	 */
	public String zoneName;
	/**
	 * 服务器列表
	 */
	public ArrayList<ServerVo> serverVos;
	/**
	 * 总数
	 */
	public short serverCount;

	public ServerListVo(Packet p) {
		if(serverVos==null){
			serverVos = new ArrayList<ServerVo>();
		}
		// A zero or negative count skips the loop, leaving the list empty.
		serverCount = p.decodeShort();
		for(int i = 0;i < serverCount; i++) {
			serverVos.add(new ServerVo(p));
		}
	}
	
	public void destroy(){
		for (int i = 0; i < serverVos.size(); i++) {
			serverVos.clear();
		}
	}

}
