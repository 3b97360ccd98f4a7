/*
 * Static table of property types loaded from the server and looked up by type code.
 */
package xyj.data.lianhun;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.net.handler.HandlerManage;

public class PropertyType {
	
	public static short jihuoPay;

	public static PropertyTypeVo[] vos;
	
	public static PropertyTypeVo getVo(byte type){
		if(vos != null){
			for(PropertyTypeVo pv : vos){
				if(pv.type == type)
					return pv;
			}
		}
		// Reached both when the table is not yet loaded and when no entry matches; callers get
		// null.
		Debug.e("PropertyTypeVo getVo error type=", type);
		return null;
	}
	
	public static void reqVos(){
		if(vos == null){
			HandlerManage.getTowerHandler().reqTowerPropertyTpyes();
		}
	}
	
	public static void parse(Packet packet) {
		byte length = packet.decodeByte();
		vos = new PropertyTypeVo[length];
		for(int i=0; i<length; i++){
			vos[i] = new PropertyTypeVo();
			vos[i].type = packet.decodeByte();
			vos[i].string = packet.decodeString();
			short[][] ranges = vos[i].valueRanges;
			// Exactly three min/max pairs are read per entry, matching the fixed 3x2 array that
			// PropertyTypeVo allocates.
			for(int j = 0; j < ranges.length; j++){
				ranges[j][0] = packet.decodeShort();
				ranges[j][1] = packet.decodeShort();
			}
		}
		// The packet continues with slot data and a trailing short, so this decode order must
		// match it.
		FiveVos.getInstance().parseFiveData(packet);
		jihuoPay = packet.decodeShort();
	}
	
}
