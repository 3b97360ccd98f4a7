/*
 * Holds one pet's data as plain public fields with no behaviour of its own. The fields cover the
 * current stats and the untouched starting stats used when points are reset, the values before
 * points are added, and the coin costs of a reset. They also cover the level, experience, bonuses
 * and remaining upgrade counts of the forged weapon and the forged armour. The pet handler hands
 * an instance out through getPmd(), and the inheritance popup reads nNowId from it.
 */
package xyj.game.square.pet;

public class PetMainDetail {
	/**
	 * Id of the pet now shown. The inheritance popup sends it with the list request and compares
	 * it with each PetListVo.npetid, so that a pet cannot be picked to inherit from itself.
	 */
	public int nNowId;
	public int	nShenbing;
	public String 		strIcon;
	public int			nLimited;
	public int			nShenjia;
	public int			nHp;

	public String	petDetailName;//当前所有属性的大类别名称 

	public String strpetName;//用于主界面的显示
	public byte nsbBytejihuo; //法宝激活的灵兽id
	
	public int 			nAttack;
	public int 			nAgility;
	public int 			nLuck;
	public int 			nDefense;
	//洗点功能
	public int			nAttackSrc;//只存储出 最初的 没有分配以前的 当原始数据随等级变化而变化的时候 可以把这里初始化 
	public int			nAgilitySrc;
	public int			nLuckSrc;
	public int			nDefenseSrc;
	
	
	public int			BufferAT;//缓冲 加点前的值
	public int			BufferDX;
	public int			BufferLK;
	public int			BufferDF;
	public int			nNeedUseGoldCoin;//洗点所需的元宝数目
	public int			nNeedUseCopperCoin;//洗点所需的金币数目  
	
	
	public boolean 		nsbOpen;    //锻造神兵是否开启 false 为未开启   
	public String       strSbMiaoshu;
	public String       strSbMiaoshu2;
	public String       strSbMiaoshu3;
	public String       strSbMiaoshu4;
	public String       nsbOpenMsg;   //锁住的提示信息  
	public int 			nsbLevel;   //神兵等级  
	public int 			nsbCurrexp; //神兵当前经验  
	public int 			nsbExp;     //神兵升下一级需求经验 
	public int 			nsbAttack;  //攻击力加成 
	public int 			nsbDamage; //暴击加成 
	
	public int 			nsbXiaohao;//消耗总数 
	/**
	 * Not the same field as nSbResidual further down, because Java names are case-sensitive; the
	 * two names differ only in letter case.
	 */
	public int 			nsbResidual;//剩余强化次数 
	public int 			nSbJinBi;//花费的金币
	public int 			nSbLeftOneTimes;//单次强化剩余次数
	public int 			nSbLeftThreeTimes;//分三次强化剩余次数  
	
	public int 			nSJSkillid;//神甲技能id 
	public boolean		nsjOpen;    //锻造神甲是否开启
	public String       strSjMiaoshu;               
	public String       strSjMiaoshu2;            
	public String       strSjMiaoshu3;            
	public String       strSjMiaoshu4;           
	public String       nsjOpenMsg;   //锁住的提示信息        
	public int			nsjLevel;
	public int			nsjCurrexp;
	public int			nsjExp;
	public int			nsjArmor;
	public int			nsjDefense;
	public int			nsjXiaohao; 
	 
	public int          nSBSkillid;
	public byte 		nsjByteskill;
	public int          nSjLeftOneTimes;//单次强化剩余次数 
	public int          nSjLeftThreeTimes;//分三次强化剩余次数  
	public byte        byCanTradition;//能否传承 0 可以 其他不能
	
	public byte         byHaveSaveOrNo;//当前是存档(0)还是洗点即未存档保存（1）
	
	/**
	 * Separate from nsbResidual above, although both names differ only in letter case.
	 */
	public int 			nSbResidual;//剩余强化次数 
	public int 			nSjResidual;//剩余强化次数 
	public int			nSjJinBi;//花费的金币  
	
	
}
