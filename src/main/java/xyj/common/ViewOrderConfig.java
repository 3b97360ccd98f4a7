/*
 * Sets z-order values for menus, pop-up boxes and waiting screens, with loading sharing the
 * waiting value of 10200.
 */
package xyj.common;

/**
 * 视图顺序
 */

public class ViewOrderConfig {
	public static final int ZORDER_MENU_TOP = 10000;
	public static final int ZORDER_POPBOX_ACTIVITY = 10100;
	public static final int ZORDER_WAITING = 10200;
	public static final int ZORDER_LOADING_ACTIVITY = ZORDER_WAITING;
}
