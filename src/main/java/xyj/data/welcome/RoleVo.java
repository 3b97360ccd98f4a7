/*
 * Holds one role's id, name, gender and equipment; the packet constructor reads them in that
 * order, then lets EquipData decode the equipment from the same stream.
 */
package xyj.data.welcome;

import com.qq.engine.net.Packet;

import xyj.data.role.EquipData;

/**
 * 角色信息
 * 
 * 
 */
public class RoleVo {

	/**
	 *  角色ID 
	 */
	public  int id;

	/**
	 * 名字 
	 */
	public String name;
	/**
	 * 性别  
	 */
	public byte gender;
	/**
	 * 装备
	 */
	public EquipData equip;

	public RoleVo(){
		
	}
	public RoleVo(Packet in){
		id = in.decodeInt();
		name = in.decodeString();
		gender = in.decodeByte();
		equip = new EquipData(in);
	}
}
