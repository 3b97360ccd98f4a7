/*
 * Decodes shield data from a Packet in a fixed order: hole count byte, that many hole records,
 * bound-skill string, then maximum hole byte; the reads must match the sender's layout.
 */
package xyj.data.item;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

public class ShieldData {
	public byte holeSize;
	public ArrayList<ShieldHoleData>holeDatas;
	public String bindSkillInfo;
	public byte holeMax;

	public ShieldData(Packet p){
		this.holeSize = p.decodeByte();
		if(holeDatas==null){
			holeDatas = new ArrayList<ShieldHoleData>();
		}else{
			holeDatas.clear();
		}
		for(int i=0;i<holeSize;i++){
			holeDatas.add(new ShieldHoleData(p));
		}
		
		bindSkillInfo = p.decodeString();
		holeMax = p.decodeByte();
	}
}
