/*
 * Plain holder for one opponent that can be challenged, filled field by field by
 * ChallengeDatas.parse.
 */
package xyj.data.challenge;

/**
 * 挑战角色
 */
public class ChallengeRole {

	public int roleId;
	public String name;
	public byte gender;
	public short level;
	public int fighting;
	public int rank;
	
	public ChallengeRole(){}
}
