/*
 * Pairs a menu id, stored as a byte, with its label.
 */
package xyj.data.menu;

public class Menu {

	public byte id;
	public String name;
	
	public Menu(int id, String name) {
		// The byte cast keeps the low eight bits, so ids above 127 would wrap negative; every id
		// MenuArray passes fits.
		this.id = (byte) id;
		this.name = name;
	}
	
}
