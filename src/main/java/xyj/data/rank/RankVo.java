/*
 * One rank tier, covering battle points from battlePoint up to maxPoint.
 */
package xyj.data.rank;

public class RankVo {
	public String name;
	public byte level;
	public int battlePoint;
	public int maxPoint;
	/**
	 * 0,1,2,...
	 */
	public int index;
	public String rankAdditionProperty;
}
