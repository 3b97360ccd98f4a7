/*
 * Bit flags for scroll axes, combined with OR; 3 means both.
 */
package xyj.window.control.scroll;

public class ScrollDirection {
	public static final byte HORIZONTAL = 0x1;
	public static final byte VERTICAL   = 0x1 << 1;
}
