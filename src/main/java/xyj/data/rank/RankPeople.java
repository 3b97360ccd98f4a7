/*
 * Plain record of one ranked player: role id, name, rank and battle points.
 */
package xyj.data.rank;

public class RankPeople {
	public int roleId;
	public String name;
	/**等级排位**/
	public byte rank;
	public int battlePoint;
}
