/*
 * Holds one pet list entry (id, level, name, icon, trade flag) and five reputation thresholds at
 * indexes 1 to 5; index 0 stays 0.
 */
package xyj.game.square.pet;

public class PetListVo
{
	public static final byte PETS_LEVEL = 5;
	public static final int[] SHENGWANGS = new int[PETS_LEVEL+1];
	
	static
	{
		SHENGWANGS[1] = 1000;
		SHENGWANGS[2] = 5000;
		SHENGWANGS[3] = 20000;
		SHENGWANGS[4] = 100_000;
		SHENGWANGS[5] = 900000000;
	}
	
	public int npetid = 0;

	public int npetlevel = 1;
	public String strname = "名称";
	public String stricon = "图标";
	
	public byte byCanTradition;
}
