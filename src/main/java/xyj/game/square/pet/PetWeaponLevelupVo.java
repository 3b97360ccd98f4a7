/*
 * Field-only holder for pet weapon level-up values; it has no behavior, and its fields default to
 * zero or null.
 */
package xyj.game.square.pet;

public class PetWeaponLevelupVo
{
	public int nowLevel;
	public int nowPro1;
	public int nowPro2;
	public int nNum;
	public int nExp;
	public byte option;
	public String strMsg;

	public int njinBi;
	public String strTsy;
	public int nremainExp;
	
	public int nSum;
	public int nUseShenShi;
}
