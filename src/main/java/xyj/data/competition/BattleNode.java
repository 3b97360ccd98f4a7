package xyj.data.competition;

/**
 * Node of a binary bracket tree; leaves have depth 0 and no children, each parent joins two child
 * matches.
 */
public class BattleNode {
	public BattleNode battleNode1;
	public BattleNode battleNode2;
	
	public int depth;		//层数
	public int index;		//序号
	public boolean start;	//是否开始该场比赛   默认都为false
	public boolean end;		//是否结束
	public boolean win;		//判断从哪边胜出
	public ComRole role;	//如果结束 赢家的信息
}
