/*
 * Byte codes for tip box buttons. They are passed to BoxSkin.getTipButton and come back as values
 * in button events; FLAG_NULL (-1) means no button.
 */
package xyj.game.popbox;

public class TipFlag {
	public static final byte FLAG_NULL = 		-1;
	public static final byte FLAG_CLOSE = 		1;
	public static final byte FLAG_EQUIP = 		2;
	public static final byte FLAG_MAGIC = 		3;
	public static final byte FLAG_UNLOAD = 		4;
	public static final byte FLAG_USE = 		5;
	public static final byte FLAG_BUY = 		6;
	public static final byte FLAG_SEND = 		7;
	
	/**
	 * FLAG_TRY and FLAG_INLAY share the value 8, so code comparing flag values treats them as the
	 * same button.
	 */
	public static final byte FLAG_TRY = 		8;
	public static final byte FLAG_INLAY = 		8;
	
	public static final byte FLAG_OUTLAY = 		9;
	public static final byte FLAG_PUTIN = 		10;
	public static final byte FLAG_OK = 			11;
	public static final byte FLAG_UP = 			12;
	public static final byte FLAG_FULL = 		13;
	public static final byte FLAG_SHOUQU = 14;
}
