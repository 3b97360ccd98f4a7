/*
 * One property type: its code, display string and three min/max value pairs.
 */
package xyj.data.lianhun;

public class PropertyTypeVo {
	
	public byte type;
	
	public short[][] valueRanges = new short[3][2];
	
	public String string = "";


}
