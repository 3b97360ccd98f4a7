/*
 * Holds one shared static flag, false by default, for the room scene source.
 */
package xyj.data.room;

public class RoomConfig {
	/** 是否从本地或内部包服资源配置文本读取房间场景信息*/
	public static boolean openLocalOrInterService = false;
}
