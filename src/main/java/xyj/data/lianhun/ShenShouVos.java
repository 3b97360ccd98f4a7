/*
 * Singleton list of holders decoded from one packet, which then continues into FiveVos.parse, so
 * both must be read in this order.
 */
package xyj.data.lianhun;

import com.qq.engine.net.Packet;

public class ShenShouVos {
	
	private static ShenShouVos instance;
	
	public short towerLevel;
	
	public ShenShouVo[] vos;
	
	public static ShenShouVos getInstance(){
		if(instance == null)
			instance = new ShenShouVos();
		return instance;
	}
	
	public void parse(Packet packet) {
		towerLevel = packet.decodeShort();
		byte length = packet.decodeByte();
		vos = new ShenShouVo[length];
		for(int i=0; i<length; i++){
			vos[i] = new ShenShouVo(packet);
			vos[i].index = i;
			vos[i].init(towerLevel);
		}
		FiveVos.getInstance().parse(packet);
	}

	/**
	 * Copies pros in order into slots that are active and not locked: with locks
	 * {false,true,false} on three active slots, pros[0] goes to slot 0 and pros[1] to slot 2.
	 * locks must be at least as long as the slot array.
	 */
	public void save(AddPro[] pros, int index, boolean[] locks) {
		ShenShouVo vo = vos[index];
		AddPro[] vPros = vo.addPros;
		byte ind = 0;
		for(int i=0; i<vPros.length; i++){
			AddPro ap = vPros[i];
			if(!ap.active || locks[i]){//无效或锁定，不替换
				continue;
			}
			ap.type = pros[ind].type;
			ap.value = pros[ind].value;
			ap.quality = pros[ind].quality;
			ind++;
		}
	}

	public ShenShouVo getShenShou(int liangJianIndex) {
		ShenShouVo result = null;
		for(ShenShouVo vo : vos){
			if(vo.index == liangJianIndex){
				result = vo;
				break;
			}
		}
		return result;
	}
	
}
