/*
 * Decodes one skill from a packet and answers whether the hero can learn or upgrade it, checking
 * hero level, unlock state, currency and prerequisite skill levels against HeroData and the shared
 * SkillArray.
 */
package xyj.data.skill;

import com.qq.engine.net.Packet;

import xyj.data.role.HeroData;
import xyj.resource.download.DownloadImage;

public class SkillValue {

	public final static byte TYPE_1 = 0;
	public final static byte TYPE_2 = 1;
	
	public short index;         //技能index
	public int id;				//技能索引
	public int imgIndex;
	public String name;			//名称
	public byte level;			//等级
	public String skillDescription;	//描述
	public boolean unlock;		//是否已经解锁
	public byte type;			//TYPE_1:武将技能;TYPE_2:商会技能;
	
    public boolean isMaxLevel; //是否最大等级
	public int nextId;			//下一等级技能ID
	public String nextSkillDesc;	//下一等级描述
    
    public short upgradeLevel; 	//学习或升级所需主角等级
    public byte payType;		//支付方式
    public int money;			//学习或升级所需铜币
    
    public boolean isNeedSkill; // 是否需要技能等级
	public NeedSkill[] needSkills;
    
    public byte area;			//武将技能所属区域
    
    public String skillInfo;	//技能信息
    
    public DownloadImage di; 
	public SkillValue(Packet in){
		index = in.decodeShort();
		id = in.decodeInt();
		imgIndex = in.decodeInt();
		name = in.decodeString();
		level = in.decodeByte();
		skillDescription = in.decodeString();
		unlock = in.decodeBoolean();
		type = in.decodeByte();
		
		// Inverted wire flag; the next-level cost and requirement fields and the prerequisite list
		// arrive only when a next level exists, otherwise upgradeLevel and money stay 0 and
		// needSkills stays null.
		isMaxLevel =! in.decodeBoolean();
		if(!isMaxLevel){
			nextId = in.decodeInt();
			nextSkillDesc = in.decodeString();
			upgradeLevel = in.decodeShort();
			payType = in.decodeByte();
			money = in.decodeInt();
			isNeedSkill =in.decodeBoolean();
			if (isNeedSkill) {
				byte count = in.decodeByte();
				needSkills = new NeedSkill[count];
				for (int i = 0; i < count; i++) {
					needSkills[i] = new NeedSkill(in);
				}
			}
		}
		
		di = new DownloadImage(false,
				(byte) 11, imgIndex + ".png");
	}
	
	/** 请求钱是否足够 */
	public boolean isMoneyEnough(){
		// payType 0 compares gold, 1 compares copper, and any other value counts as enough; e.g.
		// payType 1, money 500, copper 400 gives false.
		return payType == 0 ? HeroData.getInstance().gold >= money : payType != 1 || HeroData.getInstance().copper >= money;
	}
	
	/** 是否可以学习 */
	public boolean isCanStudy(){
		// Requires an unlearned skill (level below 1) that is unlocked, within hero level,
		// affordable, and whose every prerequisite exists in SkillArray at or above its needed
		// level.
		boolean isCanStudy = true;
		if(!isStudy()){
			isCanStudy = false;
		}else if (!unlock) {
			isCanStudy = false;
		}else if(HeroData.getInstance().level < upgradeLevel){
			isCanStudy = false;
		}else if(!isMoneyEnough()){
			isCanStudy = false;
		}else if (isNeedSkill) {
			for (int i = 0; i < needSkills.length; i++) {
				SkillValue sv = SkillArray.getInstance().getSkillByIndex(needSkills[i].nIndex);
				if (sv == null || needSkills[i].needLevel > sv.level) {
					return false;
				}
			}
		}
		return isCanStudy;
	}
	
	/** 是否可以升级 */
	public boolean isCanUpgrade(){
		// Same gates as isCanStudy but keyed on not being at max level instead of unlearned, so an
		// unlearned skill that passes them is also reported upgradable.
		boolean isCanUpgrade = true;
		if(!isMaxLevel){
			if(HeroData.getInstance().level < upgradeLevel){
				isCanUpgrade = false;
			}else if (!unlock) {
				isCanUpgrade = false;
			}else if(!isMoneyEnough()){
				isCanUpgrade = false;
			}else if (isNeedSkill) {
				for (int i = 0; i < needSkills.length; i++) {
					SkillValue sv = SkillArray.getInstance().getSkillByIndex(needSkills[i].nIndex);
					if (sv == null || needSkills[i].needLevel > sv.level) {
						return false;
					}
				}
			}
		}else{
			isCanUpgrade = false;
		}
		
		return isCanUpgrade;
	}
	
	/** 是否有下一等级 */
	public boolean isHasNextLevel(){
		return !isMaxLevel;
	}
	
	/** 是否学习 */
	public boolean isStudy(){
		// Level 0 or below means not yet learned.
		return level < 1;
	}
	
	/** 是否升级 */
	public boolean isUpgrade(){
		return level > 0 && !isMaxLevel;
	}
	
	/** 是否可以进行操作 */
	public boolean isCanOperate(){
		return !isMaxLevel && isMoneyEnough();
	}
	
	/**
	 * One prerequisite: the index of a required skill and the level it must have reached.
	 */
	public class NeedSkill {
		public short nIndex;// index
		public String name;
		public short needLevel;

		public NeedSkill(Packet in) {
			nIndex = in.decodeShort();
			name = in.decodeString();
			needLevel = in.decodeShort();
		}
	}
}
