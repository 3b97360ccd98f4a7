/*
 * Two fixed click-enable tables of seven entries each; the room table enables only indexes 2 and
 * 4.
 */
package xyj.data.menu;

public class MainMenu {
	public static final boolean[] NORMAL_CLICK = {true, true, true, true, true, true, true}; //对应点击菜单quardId
	public static final boolean[]ROOM_CLICK={false, false, true, false, true, false, false};
}
