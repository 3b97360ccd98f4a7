/*
 * Decodes one guild activity entry from a server packet, reading fields in a fixed order whose
 * middle part depends on the id: the fenglu type adds a count, the qiuqian type adds counts,
 * optional costs, last results, a VIP level and two ints.
 */
package xyj.data.guild;

import com.qq.engine.net.Packet;

/**
 * 帮会活动
 */
public class GuildActivityValue {

	public static final byte TYPE_FENGLU = 1;//封禄台活动
	public static final byte TYPE_QIUQIAN = 2;//求签活动
	
	public byte id;//活动id
	public String name;
	public boolean isOpen;//活动是否开启
	public short openLevel;//活动开启等级，仅当未开启时
	
	//通天铜钱
	public int qiuqianCountTB;//通天铜钱求签可使用次数 只有当活动id=TYPE_QIUQIAN
	public int qiuqianCostTB;//通天铜钱求签一次消耗 只有当　id=TYPE_QIUQIAN
	public int qiuqianCountJB;
	public int qiuqianCostJB;//只有当　id=TYPE_QIUQIAN
	public byte[] qiuqianResult; //上次求签的结果，是6个元素的数组 只有当　id=TYPE_QIUQIAN
	public byte vipOpenLevel;//vip开启通天铜钱所須达到的vip等级
	public int shengwang1;
	public int shengwang2;
	public int fengluCount; /*只有当　id=TYPE_FENGLU*/
		
	public GuildActivityValue(Packet packet) {
		id= packet.decodeByte();
		if(id==TYPE_FENGLU) {
			fengluCount=packet.decodeInt();
		}else if(id==TYPE_QIUQIAN) {
			//求签
			qiuqianCountTB=packet.decodeInt();
			// A cost is sent only when its count is above zero; otherwise it stays 0.
			if(qiuqianCountTB>0) {
				qiuqianCostTB=packet.decodeInt();
			}
			qiuqianCountJB=packet.decodeInt();
			if(qiuqianCountJB>0) {
				qiuqianCostJB=packet.decodeInt();
			}
			qiuqianResult=new byte[6];
			byte temp= packet.decodeByte();
			// Every sent byte is read so the following fields stay aligned, but only the first six
			// are stored.
			for(int i=0;i<temp;i++) {
				byte value=packet.decodeByte();
				if(i<qiuqianResult.length) {
					qiuqianResult[i]=value;
				}
			}
			vipOpenLevel=packet.decodeByte();
			shengwang1=packet.decodeInt();
			shengwang2=packet.decodeInt();
		}
		name= packet.decodeString();
		isOpen= packet.decodeBoolean();
		if(!isOpen) {
			openLevel=packet.decodeShort();
		}
	}
}
