package xyj.game.square.pet;

/**
 * Recruit costs and stats for one pet, filled from the server; a null name or level name leaves
 * the old text on screen.
 */
public class PetListDetail
{
	//攻击
	public int nAttack;
	/*防御*/
	public int nDefense;
	/*敏度*/
	public int nAgility;
	/*力量*/
	public int nLuck;
	/* 需求铜币 */
	public int nCoin;
	/* 需求声望 */
	public int nShengwang;
	/* 需求元宝 */
	public int nCash;
	/* 召唤人物等级 */
	public int nNeedLevel;
	/*总气血*/
	public int nHp;
	/* 技能 水火相剋*/
	public String nSkillSJ;
	/* 技能 水火不容*/
	public String nSkillSB;
	/* 上一级名称id */
	public String levelName;
	/*宠物名称*/
	public String strPetName;
	/*宠物图标*/
	public String strIcon;
	
}
