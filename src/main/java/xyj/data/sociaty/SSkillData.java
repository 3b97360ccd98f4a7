/*
 * Decodes one technology skill from a Packet and sets unLock by comparing its unlock level with
 * the matching level in the shared SociatyVo, so SociatyVo must already hold current data when
 * this runs. remainTime is present in the stream only when showTime is true.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

/**
 * <pre>
 * 科技技能
 * 
 * </pre>
 */
public class SSkillData {
	/**0-军团技能 1-牺牲技能*/
	public byte skillType;
	/**id号*/
	public int skillId;
	/**技能图像*/
	private short imgIndex;
	/**技能名称*/
	public String skillName;
	/**技能的描述*/
	public String describe;
	/**升级费用*/
	public int coin;
	/**解锁等级*/
	public short unLockLevel;
	/**0--增加军团人数的技能, 1--个人社交关系值增加 , 2--个人经验增加, 3--宝石合成  
  	  5--直接购买并且消耗禁卫军经验值*/
	public short type;
	
	/**判断是否已经解锁*/
	public boolean unLock;
	/**是否显示时间*/
	public boolean showTime;
	/**升级剩余时间*/
	public int remainTime;
	/**完成改技能的最大时间*/
	public int maxTime;
	/**是否显示自己*/
	public boolean showSelf;
	/**1-等级 2  位置 3 */
	public byte position;
	public SSkillData(Packet dis) {
		
		skillType = dis.decodeByte();
		skillId = dis.decodeInt();
		imgIndex = dis.decodeShort();
		skillName = dis.decodeString();
		describe = dis.decodeString();
		coin = dis.decodeInt();
		unLockLevel = dis.decodeShort();
		type = dis.decodeShort();
		// skillType 0 compares against SociatyVo.level and skillType 1 against sacrificeLevel; any
		// other type stays locked. For example, unLockLevel 3 with level 3 unlocks, since the test
		// is >=.
		if(skillType == 0 && SociatyVo.getInstance().level >=unLockLevel){
			unLock =true;
		}else if(skillType==1 && SociatyVo.getInstance().sacrificeLevel >=unLockLevel){
			unLock = true;
		}
		else{
			unLock = false;
		}
		showTime = dis.decodeBoolean();
		if(showTime){
			remainTime = dis.decodeInt();
		}
		maxTime = dis.decodeInt();
		showSelf = dis.decodeBoolean();
		Debug.w("need showSelf "+showSelf);
		position = dis.decodeByte();
		
	}
}
