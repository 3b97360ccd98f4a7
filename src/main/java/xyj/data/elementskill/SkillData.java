/*
 * Decodes one element skill's details from a packet in a fixed field order.
 */
package xyj.data.elementskill;

import com.qq.engine.net.Packet;

/**
 * 元素释放的技能详细信息
 *
 *
 */
public class SkillData {

	//技能主编号
	public int id;
	//名字
	public String name;
	//技能等级
	public byte level;
	//一次性需要灵气
	public int totalReiki;
	//开放所需等级
	public short openlevel;
	//技能书所需元素的id
	public short bookId;
	//技能书花费银币
	public int money;
	//是否拥有技能书，0没有，1有
	public byte haveBook;
	//技能书名
	public String bookName;
	//技能书品质
	public byte bookQuality;
	//技能描述
	public String describe;
	//加成属性
	public String specialAttri;
	
	public SkillData(Packet p){
		this.id = p.decodeInt();
		this.name = p.decodeString();
		this.level = p.decodeByte();
		this.totalReiki = p.decodeInt();
		this.openlevel = p.decodeShort();
		this.bookId = p.decodeShort();
		// The four book fields exist in the packet only when bookId is nonzero. For 0 they keep
		// their Java defaults (0 and null), and the next read is describe.
		if(bookId != 0){
			this.money = p.decodeInt();
			this.haveBook = p.decodeByte();
			this.bookName = p.decodeString();
			this.bookQuality = p.decodeByte();
		}
		this.describe = p.decodeString();
		this.specialAttri = p.decodeString();
	}
}
