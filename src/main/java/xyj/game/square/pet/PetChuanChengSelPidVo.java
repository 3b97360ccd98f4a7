package xyj.game.square.pet;

/*传承宠物的   结果（被吞噬的）*/
public class PetChuanChengSelPidVo {

	public String Jinhuaname;     /** 原宠物名称*/
	public String goldJinhuaname; /** 金币状态名称*/
	public int nAttack;   /** 本宠物攻击*/
	public int nDefense;  /** 本宠物防御*/
	public int nAgility;  /** 本宠物敏捷*/
	public int nLuck;  	  /** 本宠物幸运*/
	public int nGoldAttack;   /** 金币攻击*/
	public int nGoldDefense;  /** 金币防御*/
	public int nGoldAgility;  /** 金币敏捷*/
	public int nGoldLuck;  	  /** 金币幸运*/
	public String strIcon;    /** 头像图标id*/
	public String strPetName; /** 宠物名字*/	
	
	public int nAttackSrc;    //原始宠物攻击 
	public int nDefenseSrc;   //原始宠物防御
	public int nAgilitySrc;   // 原始宠物敏捷
	public int nLuckSrc;      //原始宠物幸运
	
}
