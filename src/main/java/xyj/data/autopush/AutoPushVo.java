package xyj.data.autopush;

/**
 * Push-map progress; a maxExp of 0 means no further pushing is needed.
 */
public class AutoPushVo {
	/**当前vip等级*/
	public byte vipLevel;
	/**推图经验值*/
	public int curExp;
	/**升级所需经验值  当该经验值为0时，既无需再推图*/
	public int maxExp;
	/**vip等级为0时，无法进行推图，但可以进行天马行空多次*/
	public short pushTime;
}
