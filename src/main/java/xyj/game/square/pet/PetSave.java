package xyj.game.square.pet;

//单个存档数据 
public class PetSave {
	public int		nowAtSrc;//攻击原始数值
	public int		nowdxSrc;//敏
	public int		nowlkSrc;//幸运 
	public int		nowdfSrc;//防
	
	public int		nowAt;//攻击
	public int		nowdx;//敏
	public int		nowlk;//幸运 
	public int		nowdf;//防
}
