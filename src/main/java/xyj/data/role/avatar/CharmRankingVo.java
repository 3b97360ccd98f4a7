/*
 * Holds one charm-ranking row: name, gender, popularity, adoration, charm value, rank and rank
 * change.
 */
package xyj.data.role.avatar;

public class CharmRankingVo {
	public String name;
	public byte gender;
	/** 人气 */
	public int boostCount;
	/** 被人崇拜 */
	public int adoreCount;
	/** 魅力值 */
	public int charmValue;
	/** 魅力排名 */
	public int ranking;
	/** 魅力变化 */
	public byte charmChanging;
}
