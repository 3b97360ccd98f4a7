/*
 * Fills 32 placeholder roles whose id is their slot, 0 to 31, and whose name ends in that number.
 */
package xyj.data.competition;

public class Competition32Roles {
	public ComRole[] name32 = new ComRole[32];
	
	public Competition32Roles() {
		ComRole cr;
		for (int i = 0; i < 32; i++) {
			cr = new ComRole();
			cr.id = i;
			cr.name = "玩家" + i;
			name32[i] = cr;
		}
	}
}
