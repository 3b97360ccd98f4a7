/*
 * Gives byte flags taken from consecutive character literals 'd' through 'q', so their numeric
 * values run from 100 to 113 with no repeats.
 */
package xyj.common;

public interface IFlag {
	public final static byte FLAG_LOAD = 'd';
	public final static byte FLAG_MAIN = 'e';
	public final static byte FLAG_TAB = 'f';
	public final static byte FLAG_TIP = 'g';
	public final static byte FLAG_QUERY = 'h';
	public final static byte FLAG_MENU = 'i';
	public final static byte FLAG_DOING = 'j';
	public final static byte FLAG_SELECT = 'k';
	public final static byte FLAG_INPUT = 'l';
	public final static byte FLAG_RICH_TEXTBOX = 'm';// 富文本显示框
	public final static byte FLAG_VIEW = 'n';// 静态显示框
	
	public final static byte FLAG_MODULE = 'o';// 模块
	public final static byte FLAG_WAIT = 'p';// 等待
	public final static byte FLAG_RESULT = 'q';
}
