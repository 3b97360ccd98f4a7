/*
 * Holds a shared array of tip strings and passes tip requests to the login handler.
 */
package xyj.data.welcome;

import xyj.net.handler.HandlerManage;

/**
 * 技巧数据类
 * 
 */
public class TipsData {
	/**
	 * 技巧数组
	 */
	public static String[] tips;
	
	/**
	 * 请求游戏Tips
	 */
	public static void reqTips(){
		HandlerManage.getLoginHandler().reqTips();
	}
}
