/*
 * Bundles a role's id, name, gender and equipment as passed in by the caller; nothing is decoded
 * here.
 */
package xyj.data.citysuqare;

import xyj.data.role.EquipData;

public class PeopleRoleData {

	public int id;
	public EquipData equip;
	public String name;
	public byte gender;
	
	public PeopleRoleData(int id, String name, byte gender, EquipData equip) {
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.equip = equip;
	}
	
}
