/*
 * Decodes an optional special reward; id, name and level are read only when isExisted is true, and
 * otherwise they keep their defaults.
 */
package xyj.data.halloffame;

import com.qq.engine.net.Packet;

/**
 * 特殊奖励数据：捕中的仙鸟
 */
public class SpacialData {

	public boolean isExisted;//是否存在
	public int id;
	public String name;//名称
	public short level;/*捕中仙鸟的等级*/

	public SpacialData(Packet packet) {
		isExisted = packet.decodeBoolean();
		if(isExisted){
			id = packet.decodeInt();
			name = packet.decodeString();
			level = packet.decodeShort();
		}
	}
}
