package xyj.data.competition;

import com.qq.engine.net.Packet;

import xyj.data.role.EquipData;

public class ComRole {
	public int id;
	public String name;	//角色名字 玩家名字
	public byte gender;
	public int fight;	//战斗力
	public EquipData equipData;	//队列  武将 侍神 装备 坐骑
	public byte winRate;	//胜率, 是否胜利 0：败  1：胜
	
	public ComRole() {
		
	}
	/**
	 * Reads only id and name; gender, fight, equipData and winRate keep their defaults.
	 */
	public ComRole(Packet in) {
		id = in.decodeInt();
		name = in.decodeString();
	}
}
