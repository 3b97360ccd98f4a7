/*
 * Holds an event code, normally one of OK, CANCEL, NONE or OK_DOUBLE_CLICK, with an optional int
 * value.
 */
package xyj.common;

/**
 * 事件结果
 */

public class EventResult {
	public static final byte OK = 0;
	public static final byte CANCEL = 1;
	public static final byte NONE = 2;
	public static final byte OK_DOUBLE_CLICK=3;
	public int event;
	public int value;

	public EventResult(int event) {
		this.event = event;
	}
	
	public EventResult(int event,int value) {
		this.event = event;
		this.value=value;
	}
	
	/**
	 * Resets only the event to NONE; value keeps its last number.
	 */
	public void clean() {
		this.event = NONE;
	}
}
