package xyj.game.square.pet;

//传承宠物的   结果（未被吞噬的）
public class PetChuanChengSrcVo {
	
	public String Jinhuaname;     //原宠物名称
	public String Name;           //原宠物名称
	public int nAttack;           //原宠物攻击
	public int nDefense;          //原宠物防御
	public int nAgility;          //原宠物敏捷
	public int nLuck;  	          //原宠物幸运
	public int nAttackSrc;        //原始宠物攻击 
	public int nDefenseSrc;       //原始宠物防御
	public int nAgilitySrc;       // 原始宠物敏捷
	public int nLuckSrc;          //原始宠物幸运
	public byte option;           //类型
	public String tipMsg;         //提示信息
	/**
	 * Coins spent on this inheritance.
	 */
	public int nJinBi;  	      //金币消耗
	public String strIcon;        //头像图标id
}
