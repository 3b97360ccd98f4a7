/*
 * Declares a callback handed a single float value on each update.
 */
package com.qq.engine.action;

public interface IUpdateCallback {
	public void updateCallback(float updateValue);
}
