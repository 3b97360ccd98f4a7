/*
 * Plain holder for one bonus property: its type code, value, active flag and quality.
 */
package xyj.data.lianhun;

public class AddPro{
	
	public byte type;
	
	public int value;
	
	public boolean active;
	
	public byte quality;

}
